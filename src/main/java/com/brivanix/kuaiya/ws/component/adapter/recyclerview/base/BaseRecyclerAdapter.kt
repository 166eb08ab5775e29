/*
 * Holds a list-backed RecyclerView adapter's items, click listeners and context, and reports
 * changes either directly or through an attached RecyclerAdapterWrapper. Each notify helper takes
 * a position in items. When a wrapper is set, the helper shifts that position by the wrapper's
 * header count and notifies the wrapper instead, because the wrapper registers no observer on this
 * adapter. setItems, addItems and removeItem change items first and then call the matching helper.
 * reset drops items, listeners and the wrapper without sending any notification.
 */
package com.brivanix.kuaiya.ws.component.adapter.recyclerview.base

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.brivanix.kuaiya.recorder.R
import app.drawable2.StateDrawables
import app.ui.adapter.listener.OnChildClickListener
import app.ui.adapter.listener.OnItemClickListener
import app.ui.adapter.listener.OnItemLongClickListener
import java.lang.ref.WeakReference

abstract class BaseRecyclerAdapter<T>(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Held weakly, so getContext returns null once the context has been collected.
     */
    private val contextRef = WeakReference<Context>(context)

    private var adapterWrapper: RecyclerAdapterWrapper? = null

    @JvmField
    protected var items: ArrayList<T> = ArrayList<T>()

    @JvmField
    protected var itemListener: OnChildClickListener<in T>? = null

    @JvmField
    protected var itemClickListener: OnItemClickListener<in T>? = null

    @JvmField
    protected var itemLongClickListener: OnItemLongClickListener<in T>? = null

    /**
     * Built on first use and then returned by every later call to getRightArrowDrawable.
     */
    private val mRightArrowDrawable by lazy {
        StateDrawables.createVectorDrawable(R.drawable.vc_comm_arrow_right_grey)
    }

    private val mMenuDrawable by lazy {
        StateDrawables.createVectorDrawable(R.drawable.vc_comm_more_black500)
    }

    @JvmField
    var spanCount = 4
    @JvmField
    var largeSpanCount = 6



    /**
     * No notification is sent, and because the wrapper is dropped, later notify helpers go
     * straight to this adapter.
     */
    open fun reset() {
        items.clear()
        itemClickListener = null
        itemLongClickListener = null
        itemListener = null
        adapterWrapper = null
    }

    fun notifyAllChanged() {
        // The early return skips this adapter's own notify whenever a wrapper is set.
        adapterWrapper?.let {
            adapterWrapper?.notifyDataSetChanged()
            return
        }
        notifyDataSetChanged()
    }

    fun notifyItemChangedAt(pos: Int) {
        adapterWrapper?.let {
            // Example: with 2 headers, item 3 is reported to the wrapper as position 5.
            adapterWrapper?.notifyItemChanged(pos + adapterWrapper!!.headerCount)
            return
        }
        notifyItemChanged(pos)
    }

    fun notifyItemRemovedAt(pos: Int) {
        adapterWrapper?.let {
            adapterWrapper?.notifyItemRemoved(pos + adapterWrapper!!.headerCount)
            return
        }
        notifyItemRemoved(pos)
    }

    fun notifyItemRangeInsertedAt(pos: Int, size: Int) {
        adapterWrapper?.let {
            adapterWrapper?.notifyItemRangeInserted(pos + adapterWrapper!!.headerCount, size)
            return
        }
        notifyItemRangeInserted(pos, size)
    }

    /**
     * Fails with a cast exception if the context has been collected or is not an Activity.
     */
    protected fun getActivity(): Activity {
        return getContext() as Activity
    }

    fun getContext(): Context? {
        return contextRef.get()
    }

    /** The same context for subclasses that read it as a property. */
    val context: Context?
        @JvmName("contextOrNull") get() = contextRef.get()

    /**
     * Ids equal positions, so an item's id changes when items before it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getItems(): ArrayList<T> {
        return items
    }

    fun indexOfItem(itemData: T): Int {
        return items.indexOf(itemData)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(index: Int): T? {
        // Indexes out of range give null; for a 3-item list, index 3 or -1 returns null.
        if (index < 0 || index > items.size - 1) {
            return null
        }
        return items[index];
    }

    protected fun getItemListener(): OnChildClickListener<T>? {
        // Narrows the stored listener, declared with in T, to the exact T type.
        return itemListener as OnChildClickListener<T>?
    }

    protected fun getItemClickListener(): OnItemClickListener<T>? {
        return itemClickListener as OnItemClickListener<T>?
    }

    protected fun getItemLongClickListener(): OnItemLongClickListener<T>? {
        return itemLongClickListener as OnItemLongClickListener<T>?
    }

    protected fun inflateView(layoutId: Int, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(getContext());
        return inflater.inflate(layoutId, parent, false);
    }

    fun isEmpty(): Boolean {
        // Counts only items, never the wrapper's headers or footers.
        return itemCount == 0
    }

    open fun setItems(list: ArrayList<T>?) {
        // The passed list's elements are copied into items, and the list itself is not kept; null
        // leaves the adapter empty.
        items.clear()
        list?.let {
            items.addAll(it)
        }
        notifyAllChanged()
    }

    fun setItemListener(listener: OnChildClickListener<in T>) {
        this.itemListener = listener
    }

    fun setItemClickListener(onItemClickListener: OnItemClickListener<in T>) {
        this.itemClickListener = onItemClickListener
    }

    fun setItemLongClickListener(onItemLongClickListener: OnItemLongClickListener<in T>) {
        this.itemLongClickListener = onItemLongClickListener
    }

    fun addItems(list: ArrayList<T>?) {
        list?.let {
            // Example: with 3 items present and 2 added, positions 3 and 4 are reported as
            // inserted.
            val insertPos = items.size
            items.addAll(list)
            notifyItemRangeInsertedAt(insertPos,list.size)
        }
    }

    open fun removeItem(itemData: T) {
        // The index is read before removal; an item not in the list gives -1, and then nothing
        // is removed or notified.
        val index = indexOfItem(itemData)
        if (index < 0) {
            return
        }
        items.remove(itemData)
        notifyItemRemovedAt(index)
    }

    protected fun getMenuDrawable(): VectorDrawableCompat {
        return mMenuDrawable
    }

    protected fun getRightArrowDrawable(): VectorDrawableCompat {
        return mRightArrowDrawable
    }

    fun setAdapterWrapper(wrapper: RecyclerAdapterWrapper) {
        this.adapterWrapper = wrapper
    }


}
