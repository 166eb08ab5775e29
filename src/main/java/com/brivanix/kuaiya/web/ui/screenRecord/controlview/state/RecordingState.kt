/*
 * Handles the state during recording. The main action unbinds projection and returns to IdleState.
 * onResume pauses and switches to PausedState. Close only collapses the panel, so recording
 * continues. Paint hides the control view and shows PaintView.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.state

import app.feature.LogUtil
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection

internal class RecordingState : ControlState() {

    override fun updateUi(controlView: ControlView) {
        controlView.setRecordingUI()
    }

    override fun onMainAction(controlView: ControlView) {
        ScreenProjection.unbindStrategy()
        controlView.setStatus(IdleState())
        LogUtil.logMessage("sreenrecord_control_stop")
    }

    override fun onResume(controlView: ControlView) {
        ScreenProjection.pause()
        controlView.setStatus(PausedState())
    }

    override fun onClose(controlView: ControlView) {
        // Collapsing leaves projection running; only onMainAction stops it.
        controlView.collapse()
        LogUtil.logMessage("sreenrecord_control_collapse")
    }

    override fun onPaint(controlView: ControlView) {
        // The control view stays hidden until the paint view's close button resumes it.
        ControlViewManager.hideControlView()
        ControlViewManager.showPaintView()
        LogUtil.logMessage("sreenrecord_control_paint")
    }

}
