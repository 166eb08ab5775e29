/*
 * Scales each ViewPager page by its offset from the center slot: full size at position 0,
 * shrinking linearly to minScale at one page away, and staying at minScale beyond that.
 */
package com.brivanix.kuaiya.web.ui.useRecord.admob

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.layout.ScreenUtils

class UseRecordAdPageTransformer : ViewPager.PageTransformer {
    private val minScale by lazy {
        val w = MeAdPieChartAdapter.getChartWidth().toFloat()
        return@lazy (w - ScreenUtils.dp2px(16)) / w
    }

    override fun transformPage(page: View, position: Float) {
        val scale = when {
            // For example, with minScale 0.9, a page at position 0.5 gets 1 - 0.5 * 0.1 = 0.95.
            position in 0f..1f -> 1 - position * (1 - minScale)
            position in -1f..0f -> 1 + position * (1 - minScale)
            else -> minScale
        }
        page.scaleX = scale
        page.scaleY = scale
    }

}
