package com.brivanix.kuaiya.ws.component.screen_projection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.device.SystemServices
import com.brivanix.kuaiya.ws.component.activity.BaseActivity

/**
 * Screenless helper that shows the system screen-capture prompt and hands its answer to
 * ScreenProjection.
 */
class RequestScreenCaptureActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = SystemServices.getMediaProjectionManager(applicationContext)
        startActivityForResult(manager.createScreenCaptureIntent(), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            ScreenProjection.startCapture(resultCode, data)
        } else {
            ScreenProjection.tipNoPermission()
        }
        finish()
    }

    override fun getLayoutId() = -1
}
