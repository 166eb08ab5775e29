/*
 * Lazily created singleton queue that collects CacheListener objects and, on clearAll, drains them
 * and calls clear on each one. When the inherited queue reports that it is empty, the instance
 * reference is dropped, so the next getInstance call builds a fresh manager.
 */
package app.cache2;

import app.queue.DeferredQueue;

public class CacheManager extends DeferredQueue<CacheManager.CacheListener> {
    private static volatile CacheManager instance;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls create only one
     * instance.
     */
    public static CacheManager getInstance() {
        CacheManager result = instance;
        if (result == null) {
            synchronized (CacheManager.class) {
                result = instance;
                if (result == null) {
                    result = new CacheManager();
                    instance = result;
                }
            }
        }
        return result;
    }

    @Override
    protected void onEmpty() {
        instance = null;
    }

    public void clearAll() {
        drain(new Callback() {
            @Override
            public void accept(Object element) {
                ((CacheListener) element).clear();
            }
        });
    }

    public interface CacheListener {
        void clear();
    }
}
