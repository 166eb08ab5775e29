/*
 * A PagerAdapter over its own list of items that holds its context weakly. After each data change,
 * notifyDataSetChanged records the item count, and getItemPosition then answers POSITION_NONE that
 * many times so pages are rebuilt.
 */
package app.ui.pager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BasePagerAdapter<T> extends PagerAdapter {

    protected WeakReference<Context> contextRef;
    protected ArrayList<T> items;

    protected View.OnClickListener clickListener;
    protected int itemPositionHint;

    private int cachedCount;

    public BasePagerAdapter(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.items = new ArrayList<>();
    }

    public T getItem(int position) {
        // Out-of-range positions, negatives included, give null rather than throwing.
        if (position >= 0 && position <= items.size() - 1) {
            return items.get(position);
        }

        return null;
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    public void setItemPositionHint(int position) {
        this.itemPositionHint = position;
    }

    public void setItems(ArrayList<T> items) {
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are compared by identity, so a subclass's instantiateItem must return the page
        // View itself.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // With 3 items, the next 3 calls return POSITION_NONE, which makes ViewPager destroy and
        // recreate those pages; later calls get the default answer.
        if (cachedCount > 0) {
            cachedCount--;

            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        cachedCount = getCount();

        super.notifyDataSetChanged();
    }

    public void removeItem(T item) {
        items.remove(item);

        notifyDataSetChanged();
    }

    /**
     * Unlike removeItem and setItems, this does not notify, so the caller must call
     * notifyDataSetChanged.
     */
    public void clearItems() {
        items.clear();
    }

    protected Activity getActivity() {
        return (Activity) contextRef.get();
    }

    protected Context getContext() {
        return contextRef.get();
    }

    public ArrayList<T> getItems() {
        return items;
    }
}
