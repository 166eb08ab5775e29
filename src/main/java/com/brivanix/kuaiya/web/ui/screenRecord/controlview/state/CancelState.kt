/*
 * Handles the state while the countdown runs. The main action cancels it: the countdown view is
 * removed, a cancel toast appears, the control returns to IdleState, and the cancel event is
 * logged.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.state

import app.feature.LogUtil
import app.toast.ToastUtils
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager

internal class CancelState : ControlState() {

    override fun updateUi(controlView: ControlView) {
        controlView.setCountDownUI()
    }

    override fun onMainAction(controlView: ControlView) {
        ControlViewManager.removeCountDownView()
        ToastUtils.showResToast(R.string.screen_record_cancel)
        controlView.setStatus(IdleState())
        LogUtil.logMessage("sreenrecord_control_cancel")
    }
}
