/*
 * Adapts a Kotlin lambda to WsCameraManager.OpenCallback, passing the opened flag through
 * unchanged.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.potrait

import com.brivanix.kuaiya.ws.component.camera.WsCameraManager

class PreviewCallbackAdapter(private val callback: (opened: Boolean) -> Unit) :
    WsCameraManager.OpenCallback {

    override fun onOpened(opened: Boolean) {
        callback(opened)
    }
}
