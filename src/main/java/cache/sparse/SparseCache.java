/*
 * Lazily creates and caches one value per int key, and leaves creation to subclasses through
 * create().
 */
package cache.sparse;

import android.content.Context;
import android.util.SparseArray;

public abstract class SparseCache<T> {
    private SparseArray<T> sparseArray;

    protected SparseCache() {
        final String TAG = getClass().getSimpleName();
        sparseArray = new SparseArray<T>();
    }

    /**
     * Synchronized, so two threads asking for the same key get a single created value. If create()
     * returns null, the null is stored, but it is created again on the next call.
     */
    public synchronized T getOrCreate(Context context, int key) {
        T item = sparseArray.get(key);
        if (item == null) {
            item = create(context, key);
            sparseArray.put(key, item);
        }
        return item;
    }

    protected abstract T create(Context context, int key);

    /**
     * Drops every cached value, so the next getOrCreate() for a key calls create() again.
     */
    public void clear() {
        if (sparseArray != null) {
            sparseArray.clear();
        }
    }
}
