/*
 * Is the base for the control view's states. Each state sets the view's UI in updateUi and decides
 * what the main button does. onSettings, onPaint, onResume and onClose do nothing unless a
 * subclass overrides them. The states switch the control view between one another by calling
 * controlView.setStatus. requestCameraPermission is shared by all states.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.state

import android.Manifest
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.potrait.PotraitViewManager
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback
import app.resource.ResourceUtil

internal abstract class ControlState {

    abstract fun updateUi(controlView: ControlView)

    abstract fun onMainAction(controlView: ControlView)

    open fun onSettings(controlView: ControlView) {
    }

    open fun onPaint(controlView: ControlView) {
    }

    open fun onResume(controlView: ControlView) {
    }

    open fun onClose(controlView: ControlView) {
    }

    open fun requestCameraPermission(controlView: ControlView) {
        // With no tracked base activity, the request is skipped silently.
        ActivityTracker.getBaseActivity()?.apply {
            runOnUiThread {
                requestPermission(
                    Manifest.permission.CAMERA,
                    ResourceUtil.getString(R.string.permission_explain_camera_remote),
                    object : PermissionCallback {
                        override fun onGranted(vararg permission: String) {
                            // Each grant toggles the portrait window: a shown window is dismissed,
                            // a hidden one is shown. Afterward the fab background is refreshed to
                            // match.
                            if (PotraitViewManager.isShowing()) {
                                PotraitViewManager.dismiss()
                            } else {
                                PotraitViewManager.show()
                            }
                            controlView.updatePotraitFabBg()
                        }

                        // A denial leaves the portrait window and the fab unchanged.
                        override fun onDenied(vararg permission: String) {
                        }
                    }
                )
            }
        }

    }
}
