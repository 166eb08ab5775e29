/*
 * Builds the recording-resolution choices by scaling the video dimensions by fixed factors. Any
 * choice with a side below a third of the screen's smaller dimension is dropped. The companion
 * splits a choice string on "×" to get its numbers back.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.setting

import app.layout.ScreenUtils
import kotlin.math.min

/**
 * 分辨率设置
 */
class ResolutionOptions {
    private val SCALE_FACTORS = arrayOf(1f, 0.6666667f, 0.5f, 0.44444445f, 0.33333334f, 0.22222222f)
    /**
     * Computed per instance, e.g. a 1080x2340 screen gives min(360, 780) = 360.
     */
    private val minSize =min((ScreenUtils.getInstance().screenWidth/3f).toInt(),(ScreenUtils.getInstance().screenHeight/3f).toInt())
    fun getResolutionOptions(): ArrayList<String> {
        val screenHeight = ScreenUtils.getInstance().getVideoHeight()
        val screenWidth = ScreenUtils.getInstance().getVideoWidth()
        val resolutions = ArrayList<String>() // 使用 ArrayList 存储分辨率

        for (scale in SCALE_FACTORS) {
            // With minSize 360 and a 1080 side, 0.33333334 keeps 360, while 0.22222222 gives 239
            // and that choice is skipped.
            val scaledHeight = (screenHeight * scale).toInt()
            val scaledWidth = (screenWidth * scale).toInt()
            if (scaledHeight >= minSize && scaledWidth >=minSize) {
                // The video's short side first, as the settings row writes width×height;
                // parseWidth reads index 0 and parseHeight reads index 1.
                resolutions.add("$scaledHeight$SEPARATOR$scaledWidth") // 添加到 ArrayList
            }
        }

        return resolutions // 返回 ArrayList
    }

    companion object ResolutionHelper {
        private const val SEPARATOR = "×" // 定义宽度和高度之间的分隔符

        fun getSeparator(): String {
            return SEPARATOR
        }

        fun parseWidth(size: String): Int {
            return size.split(SEPARATOR)[0].toInt()
        }

        fun parseHeight(size: String): Int {
            // A string without the separator throws IndexOutOfBoundsException here, while
            // parseWidth would parse the whole string.
            return size.split(SEPARATOR)[1].toInt()
        }

    }
}
