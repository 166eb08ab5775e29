/*
 * Static helpers derive RecyclerView item sizes from the screen dimensions reported by
 * ScreenUtils, collect child views at given adapter positions, and replace a list's dividers. The
 * size helpers are independent of each other except that getItemWidth wraps getColumnWidth.
 * getViewsAtPositions reads the layout manager's visible range and maps adapter positions onto the
 * children currently attached to the RecyclerView.
 */
package com.brivanix.kuaiya.ws.component.fragment.recycler

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.layout.ScreenUtils
import app.resource.ResourceUtil

class RecyclerUtils {

    companion object {

        /**
         * Takes the pixel width from getColumnWidth and passes it through ScreenUtils.px2dp, so
         * the result is in the unit that call returns rather than in raw pixels.
         */
        fun getItemWidth(columnCount: Int, columnMargin: Int): Int {
            return ScreenUtils.px2dp(getColumnWidth(columnCount, columnMargin))
        }

        /**
         * Usable height is the screen height minus the status bar, the navigation bar and the
         * dp2px of itemHeightMargin. That is divided by the dp2px of the summed parent paddings,
         * then multiplied by heightRatio, and truncated to Int only at the end.
         */
        fun getItemHeight(itemHeightMargin: Int, heightRatio: Int, parentPaddingTop: Int, parentPaddingBottom: Int): Int {
            val screenUtil = ScreenUtils.getInstance()
            val itemHeightPX = (screenUtil.screenHeight.toFloat() -
                    screenUtil.statusBarHeight - ScreenUtils.getNavigationBarHeight() -
                    ScreenUtils.dp2px(itemHeightMargin)) / ScreenUtils.dp2px(parentPaddingTop + parentPaddingBottom)
            return (itemHeightPX * heightRatio).toInt()
        }

        /**
         * Splits the screen width into columnCount equal parts after reserving columnCount + 1
         * margins, one on each side of every column. Example: width 1080 and a margin of 30 px
         * with 3 columns gives (1080 - 120) / 3 = 320. Integer division drops any remainder, and a
         * columnCount of 0 throws ArithmeticException.
         */
        fun getColumnWidth(columnCount: Int, columnMargin: Int): Int {
            val screenWidth = ScreenUtils.getInstance().screenWidth
            return (screenWidth - ScreenUtils.dp2px(columnMargin) * (columnCount + 1)) / columnCount
        }

        /**
         * Uses the same usable-height term as getItemHeight, divided by the dp2px of
         * parentPaddingTop + heightRatio. No ratio is multiplied in afterwards.
         */
        fun getRatioWidth(itemHeightMargin: Int, parentPaddingTop: Int, heightRatio: Float): Int {
            val screenUtil = ScreenUtils.getInstance()
            return (screenUtil.screenHeight -
                    screenUtil.statusBarHeight - ScreenUtils.getNavigationBarHeight() -
                    ScreenUtils.dp2px(itemHeightMargin)) / ScreenUtils.dp2px(parentPaddingTop + heightRatio)
        }

        /*
        * 只能返回屏幕可显示区域内的view
        * posList 需要获取的view在recycler中的位置
        * */
        fun getViewsAtPositions(recyclerView: RecyclerView, posList: ArrayList<Int>, lastItemCount: Int, viewId: Int): ArrayList<View> {
            // An id of zero or less returns the empty list before the layout manager is read.
            val arrayList = arrayListOf<View>()
            if (viewId <= 0) {
                return arrayList
            }
            var firstVisibleItem = -1
            var lastVisibleItem = -1
            val layoutManager = recyclerView.layoutManager

            // For staggered grids the visible-position arrays are requested but not stored, so
            // both bounds keep their starting value of -1.
            if (layoutManager is StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager@layoutManager.findFirstVisibleItemPositions(null)
                StaggeredGridLayoutManager@layoutManager.findLastVisibleItemPositions(null)
            } else {
                if (layoutManager is GridLayoutManager) {
                    firstVisibleItem = (layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
                } else if (layoutManager is LinearLayoutManager) {
                    firstVisibleItem = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                } else {
                    // Any other layout manager is treated as showing only position 0.
                    firstVisibleItem = 0
                }

                if (layoutManager is GridLayoutManager) {
                    lastVisibleItem = (layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                } else if (layoutManager is LinearLayoutManager) {
                    lastVisibleItem = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                } else {
                    lastVisibleItem = 0
                }
            }

            // Each requested position is shifted by lastItemCount and kept only if it lies within
            // firstVisibleItem..lastVisibleItem. Example: with visible range 5..10 and
            // lastItemCount 2, position 4 becomes 6, which is in range.
            for (i in posList) {
                if (firstVisibleItem > i + lastItemCount || lastVisibleItem < i + lastItemCount) {
                    continue
                }
                // getChildAt counts attached children from the first visible one, so the index is
                // the shifted position minus firstVisibleItem. In the example, 6 - 5 gives child
                // 1. A missing child is skipped; otherwise the view with viewId inside it is
                // added.
                recyclerView.getChildAt(i + lastItemCount - firstVisibleItem)?.let {
                    arrayList.add(it.findViewById<View>(viewId))
                }
            }
            return arrayList
        }

        /**
         * Always installs a vertical divider, while the RecyclerView extension takes the
         * orientation as a parameter.
         */
        fun setDecoration(recyclerView: RecyclerView, drawable: Int) {
            val iDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
            iDecoration.setDrawable(ResourceUtil.getDrawable(drawable))
            val itemDecorationCount = recyclerView.itemDecorationCount
            // Removal runs from the last index down so that earlier indexes stay valid as the list
            // shrinks. Afterwards the new divider is the only decoration.
            for (i in itemDecorationCount - 1 downTo 0) {
                recyclerView.removeItemDecorationAt(i)
            }
            recyclerView.addItemDecoration(iDecoration)
        }

    }
}
