/*
 * Lists frame-rate choices as "N FPS" strings from 60 down to 15, and converts between that text
 * and an integer. parseFrameRate reads the part before the first space, so it reverses
 * formatFrameRate, and any other shape of text throws NumberFormatException.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.setting

/**
 * 帧率设置
 */
object FrameRateOptions {
    private const val UNIT_SUFFIX = " FPS"

        fun getFrameRateOptions(): ArrayList<String> {
            val options = arrayOf(
                "60$UNIT_SUFFIX",
                "50$UNIT_SUFFIX",
                "40$UNIT_SUFFIX",
                "30$UNIT_SUFFIX",
                "20$UNIT_SUFFIX",
                "15$UNIT_SUFFIX"
            )
            return ArrayList<String>(options.asList())
        }

    /**
     * 30 is one of the listed options.
     */
    fun getDefaultFrameRate() = 30

    fun formatFrameRate(frameRate:Int):String{
        return "$frameRate$UNIT_SUFFIX"
    }

    fun parseFrameRate(frameRateString: String): Int {
        return frameRateString.split(" ")[0].toInt()
    }
}
