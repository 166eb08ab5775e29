/*
 * Handles the state while recording is paused. The main action stops projection and returns to
 * IdleState. onResume resumes projection and switches to RecordingState, which toggles back with
 * the same call.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.state

import app.feature.LogUtil
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection

internal class PausedState : ControlState() {

    override fun updateUi(controlView: ControlView) {
        controlView.setPauseUI()
    }

    override fun onMainAction(controlView: ControlView) {
        ScreenProjection.unbindStrategy()
        controlView.setStatus(IdleState())
        LogUtil.logMessage("sreenrecord_control_stop")
    }

    override fun onResume(controlView: ControlView) {
        ScreenProjection.resume()
        controlView.setStatus(RecordingState())
    }
}
