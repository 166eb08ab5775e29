/*
 * Handles the state before recording. Its main action starts recording and collapses the panel.
 * Settings hides the control view and opens ScreenRecordSettingActivity. Close removes the control
 * view and dismisses the portrait window. Each action logs its event.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.state

import android.content.Context
import android.content.Intent
import app.feature.LogUtil
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.potrait.PotraitViewManager
import com.brivanix.kuaiya.web.ui.screenRecord.setting.ScreenRecordSettingActivity
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker

internal class IdleState : ControlState() {

    override fun updateUi(controlView: ControlView) {
        controlView.setIdleUI()
    }

    override fun onMainAction(controlView: ControlView) {
        controlView.startRecord()
        controlView.collapse()
        LogUtil.logMessage("sreenrecord_control_start")
    }

    override fun onSettings(controlView: ControlView) {
        // The panel is only hidden, not removed, so it can be shown again after settings.
        ControlViewManager.hideControlView()
        controlView.context.launchSettings()
        LogUtil.logMessage("sreenrecord_control_setting")
    }

    override fun onClose(controlView: ControlView) {
        ControlViewManager.removeControlView()
        PotraitViewManager.dismiss()
        LogUtil.logMessage("sreenrecord_control_close")
    }

    private fun Context.launchSettings() {
        val intent = Intent(this, ScreenRecordSettingActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK is required because the view's context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

}
