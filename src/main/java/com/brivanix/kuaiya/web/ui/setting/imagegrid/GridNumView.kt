/*
 * Square view that draws a num-by-num grid of filled squares with a fixed gap between them. onDraw
 * calls layoutPoints, which computes every cell's top-left corner and caches it until setNum
 * clears the flag and invalidates. onMeasure makes the height equal the width.
 */
package com.brivanix.kuaiya.web.ui.setting.imagegrid

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.View

import com.brivanix.kuaiya.recorder.R
import app.layout.ScreenUtils
import app.resource.ResourceUtil

class GridNumView : View {

    private val mDivideWidth by lazy { ScreenUtils.dp2px(6) }
    private val mPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ResourceUtil.getColor(R.color.black_200)
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, set: AttributeSet?, defStyle: Int) : super(context, set, defStyle)

    /**
     * Defaults to a 3-by-3 grid until setNum is called.
     */
    private var num = 3

    private var cellSize: Int = 0
    // true once the cell positions have been computed for the current num
    private var layoutDirty: Boolean = false
    private lateinit var mPointArray: Array<Point?>

    private fun layoutPoints() {
        if (layoutDirty) return
        layoutDirty = true
        // Example: with measuredWidth 300 and num 3, and taking mDivideWidth as 18px, the two gaps
        // leave 264px, so cellSize is 88 and cells start at 0, 106 and 212, the last ending at
        // 300.
        val avaiableWidth: Int = (measuredWidth - (num - 1) * mDivideWidth)
        // Truncating to Int can leave a few spare pixels along the right and bottom edges.
        cellSize = (avaiableWidth.toFloat() / num).toInt()
        mPointArray = arrayOfNulls(num * num)
        for (h in 0 until num) {
            for (w in 0 until num) {
                // Stored row-major: index w + h * num, with w the column and h the row.
                mPointArray[w + h * num] = Point((cellSize + mDivideWidth) * w, (cellSize + mDivideWidth) * h)
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            save()
            // Must run before mPointArray is read, since it is lateinit; running it during drawing
            // means measuredWidth is already known.
            layoutPoints()
            mPointArray.forEach {
                it?.let {
                    val left = it.x
                    val top = it.y
                    val right = left + cellSize
                    val bottom = top + cellSize
                    drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), mPaint)
                }
            }
            save()
        }
    }

    // square view: both sides follow the width spec
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both sides come from the width spec and the height spec is ignored, which keeps the view
        // square.
        setMeasuredDimension(View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec))
    }

    fun setNum(num: Int) {
        this.num = num
        // Clearing the flag makes the next draw rebuild the cell positions for the new count, and
        // invalidate schedules that draw.
        layoutDirty = false
        invalidate()
    }
}
