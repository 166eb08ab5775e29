package com.brivanix.kuaiya.web.ui.screenRecord.controlview

interface ControlViewListener {
    fun onControlViewShown()

    fun onControlViewRemoved()
}
