/*
 * Backs a list-view adapter with an ArrayList, from which count, items and ids are read. Each add,
 * remove and replace method calls notifyDataSetChanged after changing the list, so the attached
 * view redraws. The Context is held through a WeakReference, so getContext and getActivity can
 * return null once it has been collected. getData returns the internal list itself, and changes
 * made through it are not announced to the view.
 */
package com.brivanix.kuaiya.ws.component.adapter.abslistview;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@Deprecated
public abstract class DmBaseAdapter<T> extends BaseAdapter {
    protected final String TAG = this.getClass().getSimpleName();
    protected ArrayList<T> mList;
    private WeakReference<Context> mContextRef;

    public DmBaseAdapter(Context context) {
        mContextRef = new WeakReference<Context>(context);
        mList = new ArrayList<T>();
    }

    public void addData(T data) {
        if (data != null) {
            mList.add(data);
            notifyDataSetChanged();
        }
    }

    public boolean containsData(T data) {
        return mList.contains(data);
    }

    /**
     * ArrayList.remove(int) throws IndexOutOfBoundsException for a position outside 0 to size-1,
     * and no notification is sent then.
     */
    public void deleteData(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Clears the items without calling notifyDataSetChanged.
     */
    public void destroy() {
        mList.clear();
    }

    protected Activity getActivity() {
        Context context = mContextRef.get();
        if (context == null) {
            return null;
        }
        // The cast assumes the constructor received an Activity.
        return (Activity) context;
    }

    protected Context getContext() {
        return mContextRef.get();
    }

    public int getCount() {
        return mList.size();
    }

    public ArrayList<T> getData() {
        return mList;
    }

    public int getDataPos(T data) {
        return mList.indexOf(data);
    }

    public T getItem(int position) {
        // A position outside the list gives null rather than an exception. For example, with 3
        // items, positions -1 and 3 both return null.
        if (position < 0 || position > mList.size() - 1) {
            return null;
        }

        return mList.get(position);
    }

    /**
     * The id is just the row index, so ids shift when earlier items are removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to newData do not
     * reach it. A null argument leaves the adapter empty.
     */
    public void setData(ArrayList<T> newData) {
        mList.clear();
        if (newData != null) {
            mList.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public void addData(ArrayList<T> data) {
        if (data != null) {
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void deleteData(T data) {
        mList.remove(data);
        notifyDataSetChanged();
    }

}
