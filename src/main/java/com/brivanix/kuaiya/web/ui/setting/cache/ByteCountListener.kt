/*
 * Callback that receives the new byte count, as a Long, when it changes.
 */
package com.brivanix.kuaiya.web.ui.setting.cache

interface ByteCountListener {
    fun onBytesChanged(byteCnt: Long)
}
