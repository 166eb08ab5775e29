/*
 * Lists bit-rate choices as "N Mbps" strings, highest first, and converts between that text and an
 * integer count of Mbps. parseBitRate splits on the space and parses the first token, so it
 * reverses formatBitRate, and text without a leading integer throws NumberFormatException.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.setting

object BitRateOptions {
    private const val UNIT_SUFFIX = " Mbps"

    fun getBitRateOptions(): ArrayList<String> {
        val options = arrayOf(
            "12$UNIT_SUFFIX",
            "8$UNIT_SUFFIX",
            "5$UNIT_SUFFIX",
            "4$UNIT_SUFFIX",
            "2$UNIT_SUFFIX",
            "1$UNIT_SUFFIX"
        )
        return ArrayList<String>(options.asList())
    }

    fun getDefaultBitRate(): Int {
        // 5 is also one of the listed options.
        return 5
    }

    fun formatBitRate(bitRate: Int): String {
        return "$bitRate$UNIT_SUFFIX"
    }

    fun parseBitRate(bitRateString: String): Int {
        return bitRateString.split(" ")[0].toInt()
    }
}
