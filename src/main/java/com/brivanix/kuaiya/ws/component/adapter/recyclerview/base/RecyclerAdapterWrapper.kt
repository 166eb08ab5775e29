/*
 * Wraps another RecyclerView adapter and places fixed header views before its items and footer
 * views after them. Positions run headers first, then wrapped items, then footers. Each header and
 * footer gets its own view type from a key map sorted by key, while wrapped items keep the inner
 * adapter's types and are bound at position minus headerCount. onCreateViewHolder and
 * onBindViewHolder use these ranges to send work to a FixedView or to the inner adapter. Changes
 * in the inner adapter must be notified on this wrapper, which does not observe it.
 */
package com.brivanix.kuaiya.ws.component.adapter.recyclerview.base

import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class RecyclerAdapterWrapper(private val mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // view types of headers and footers start at these values
    private val headerBaseId = 1000
    private val footerBaseId = 2000
    private val mHeaderArray by lazy {
        SparseArrayCompat<FixedView>()
    }

    private val mFooterArray by lazy {
        SparseArrayCompat<FixedView>()
    }

    private val footerCount: Int get() = mFooterArray.size()

    val headerCount: Int get() = mHeaderArray.size()

    private val wrappedCount: Int get() = mAdapter.itemCount

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    fun addFooterView(v: FixedView?) {
        if (null == v) {
            return
        }
        if (mFooterArray.indexOfValue(v) != -1) {
            return
        }
        // Keys follow the largest existing key, so a new key never repeats an existing one
        // after a removal.
        val key = if (footerCount == 0) footerBaseId else mFooterArray.keyAt(footerCount - 1) + 1
        mFooterArray.put(key, v)
        // After the put, itemCount already includes the new footer, so itemCount - 1 is its
        // position.
        notifyItemInserted(itemCount - 1)
    }

    fun addHeaderView(v: FixedView?) {
        if (null == v) {
            return
        }
        if (mHeaderArray.indexOfValue(v) != -1) {
            return
        }
        // SparseArrayCompat keeps keys sorted, so keyAt(headerCount - 1) is the largest key; the
        // first header gets 1000 and the next gets 1001.
        val key = if (headerCount == 0) headerBaseId else mHeaderArray.keyAt(headerCount - 1) + 1
        mHeaderArray.put(key, v)
        // The new header is always the last one, at position headerCount - 1.
        notifyItemInserted(headerCount-1)
    }

    fun removeFooterView(v: FixedView?) {
        v?.let {
            // The view is found by identity, and its index in the footer map becomes an adapter
            // position by skipping all headers and wrapped items.
            val pos = mFooterArray.indexOfValue(v)
            if (pos != -1) {
                mFooterArray.removeAt(pos)
                notifyItemRemoved(pos + headerCount + wrappedCount)
            }
        }
    }

    fun removeHeaderView(v: FixedView?) {
        v?.let {
            val pos = mHeaderArray.indexOfValue(v)
            if (pos != -1) {
                mHeaderArray.removeAt(pos)
                notifyItemRemoved(pos)
            }
        }
    }

    override fun getItemCount(): Int {
        return headerCount + wrappedCount + footerCount
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 2 headers, 5 items and 1 footer, positions 0 and 1 give 1000 and 1001,
        // positions 2 to 6 give the inner types of items 0 to 4, and position 7 gives 2000.
        if (isHeaderPosition(position)) {
            return mHeaderArray.keyAt(position)
        } else if (isFooterPosition(position)) {
            return mFooterArray.keyAt(position - headerCount - wrappedCount)
        }
        return mAdapter.getItemViewType(position - headerCount)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        mAdapter.onAttachedToRecyclerView(recyclerView)
        // The layout manager is read at attach time, so it must be set on the RecyclerView before
        // this adapter for the span lookup to be replaced.
        val lm = recyclerView.layoutManager
        if (lm is GridLayoutManager) {
            val gridLayoutManager = lm
            val originLookup = gridLayoutManager.spanSizeLookup
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (isHeaderPosition(position) || isFooterPosition(position)) {
                        return gridLayoutManager.spanCount
                    }

                    // Other positions fall back to the lookup set before this one, or to span 1 if
                    // there was none.
                    return originLookup?.getSpanSize(position) ?: 1

                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only a FixedViewHolder marks a header or footer row; its FixedView is bound with the
        // wrapper position, not an inner position.
        if (holder is FixedViewHolder) {
            getFixedViewAt(position)?.bindView(position, holder.itemView)
        } else {
            mAdapter.onBindViewHolder(holder, position - headerCount)
        }
    }

    private fun getFixedViewAt(position: Int): FixedView? {
        return if (isHeaderPosition(position)) {
            // The view type is the map key, so it finds the FixedView directly.
            mHeaderArray[getItemViewType(position)]
        } else if (isFooterPosition(position)) {
            mFooterArray[getItemViewType(position)]
        } else null
    }

    private fun isFooterPosition(position: Int): Boolean {
        // Example: with 2 headers and 5 items, positions 7 and up are footers.
        return position >= headerCount + wrappedCount
    }

    private fun isHeaderPosition(position: Int): Boolean {
        return position < headerCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header keys are checked first, then footer keys, then the inner adapter; an inner view
        // type equal to a header or footer key would get that fixed view instead.
        val headerView = mHeaderArray[viewType]
        if (null != headerView) {
            return FixedViewHolder(headerView.createView())
        }

        val footerView = mFooterArray[viewType]
        if (null != footerView) {
            return FixedViewHolder(footerView.createView())
        }
        return mAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        mAdapter.onViewAttachedToWindow(holder)
        val pos = holder.layoutPosition
        // headers and footers take the whole row
        if (isHeaderPosition(pos) || isFooterPosition(pos)) {
            val lp = holder.itemView.layoutParams
            if (lp != null) {
                if (lp is StaggeredGridLayoutManager.LayoutParams) {
                    lp.isFullSpan = true
                } else {
                    // -1 is MATCH_PARENT, which fills the row width in layouts other than
                    // staggered grids.
                    lp.width = -1
                }
            }
        }
    }

    /**
     * Its type alone tells onBindViewHolder that a row is a header or footer.
     */
    private class FixedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * createView runs for each new holder of that view type, and bindView runs on every bind with
     * the wrapper position.
     */
    interface FixedView {
        fun createView(): View
        fun bindView(pos: Int, view: View)
    }
}
