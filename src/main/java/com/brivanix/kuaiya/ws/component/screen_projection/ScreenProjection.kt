/*
 * Drives screen capture from an activity. start asks for capture consent by launching
 * RequestScreenCaptureActivity, and startCapture later passes that consent's result code and data
 * to one of two services, chosen by strategyType. Type 0 starts WebStrategy as a started service;
 * type 1 binds RecordStrategy, and the connection hands it the callback and ProjectionConfig
 * stored by startRecord before starting it. All state lives in this singleton's fields, so start
 * or startRecord must run before startCapture, and unbindStrategy ends a recording. A failure to
 * obtain a projection is reported through tipNoPermission, which waits for the request screen to
 * close before showing a dialog.
 */
package com.brivanix.kuaiya.ws.component.screen_projection

import android.annotation.TargetApi
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import android.view.View

import com.brivanix.kuaiya.recorder.R
import app.launch.ShareUtils
import app.device.SystemServices
import app.resource.ResourceUtil

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.ProjectionConfig
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.RecordStrategy
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.RecordStrategy.RecordCallback
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.WebStrategy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
object ScreenProjection {

    /**
     * Exposes the object as a static field so Java callers can write ScreenProjection.instance.
     */
    @JvmField val instance = this

    /**
     * 0 selects WebStrategy and 1 selects RecordStrategy. The value stays -1 until start runs, and
     * startCapture and unbindStrategy do nothing for any other value.
     */
    private var strategyType = -1

    private var projectionManager: MediaProjectionManager? = null

    /**
     * Filled in only once the RecordStrategy connection is made, so pause and resume do nothing
     * before that.
     */
    private var recordStrategy: RecordStrategy? = null

    /**
     * This is lateinit and is read in onServiceConnected. A type-1 session must therefore come
     * through startRecord, which assigns it before any bind can happen.
     */
    private lateinit var mRecordParameter: ProjectionConfig

    private var listener: RecordCallback? = null

    /**
     * Set from bindService's result and again on connection, so unbindStrategy never unbinds
     * twice.
     */
    private var isBound = false

    private val connection = ProjectionServiceConnection()

    private lateinit var mActivity: Activity

    private object GotoSettingClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ShareUtils.openAppSettings(ActivityTracker.getBaseActivity())
        }
    }

    /**
     * A null manager makes this return without showing any dialog. The consent intent is only
     * checked here for an activity that can resolve it; the request itself is left to
     * RequestScreenCaptureActivity, which is started as a new task.
     */
    private fun requestScreenCapture(activity: Activity, manager: MediaProjectionManager?) {
        if (manager != null) {
            val intent: Intent = manager.createScreenCaptureIntent()
            if (SystemServices.getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                val target = Intent(activity, RequestScreenCaptureActivity::class.java)
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(target)
            } else {
                showNotSupportedDialog()
            }
        }
    }

    private fun showPermissionDialog() {
        val builder = MessageDialog.MessageDialogBuilder(ActivityTracker.getBaseActivity())
        builder.setTitle(R.string.comm_tip)
        builder.setMessageText(ResourceUtil.getString(R.string.permission_explain_screen_projection))
        builder.setLeftButton(R.string.comm_cancel, null)
        builder.setRightButton(R.string.comm_goto_setting, DialogButtonStyle.BLUE,
            GotoSettingClickListener)
        builder.show()
    }

    private fun showNotSupportedDialog() {
        val builder = MessageDialog.MessageDialogBuilder(ActivityTracker.getBaseActivity())
        builder.setTitle(R.string.comm_tip)
        builder.setMessageResId(R.string.screen_projection_not_support)
        builder.setMiddleButton(R.string.comm_sure, null)
        builder.show()
    }

    /**
     * Forwards the consent result as the "code" and "data" extras. On API 26+ the web service is
     * started with startForegroundService, which the platform demands for starting services from
     * the background. The record service is bound instead, and its setup continues in
     * ProjectionServiceConnection.
     */
    fun startCapture(resultCode: Int, data: Intent?) {
        if (strategyType == 0) {
            val intent = Intent(mActivity, WebStrategy::class.java)
            intent.putExtra("code", resultCode)
            intent.putExtra("data", data)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mActivity.startForegroundService(intent)
            } else {
                mActivity.startService(intent)
            }
        } else if (strategyType == 1) {
            val intent = Intent(mActivity, RecordStrategy::class.java)
            intent.putExtra("code", resultCode)
            intent.putExtra("data", data)
            isBound = mActivity.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    fun pause() {
        recordStrategy?.pause()
    }

    fun resume() {
        recordStrategy?.resume()
    }

    fun start(activity: Activity, type: Int) {
        strategyType = type
        projectionManager = SystemServices.getMediaProjectionManager(activity.applicationContext)
        mActivity = activity
        requestScreenCapture(activity, projectionManager)
    }

    /**
     * start runs first and only launches the consent screen. As a result, listener and parameter
     * are set well before startCapture binds and onServiceConnected reads them.
     */
    fun startRecord(activity: Activity, listener: RecordCallback, parameter: ProjectionConfig) {
        start(activity, 1)
        this.listener = listener
        mRecordParameter = parameter
    }

    /**
     * Unbinding the only client makes RecordStrategy.onUnbind stop the recording. isBound is
     * cleared so that a second call does nothing.
     */
    fun unbindStrategy() {
        if (strategyType == 1 && isBound) {
            mActivity.unbindService(connection)
            isBound = false
        }
    }

    fun tipNoPermission() {
        // Runs on the main thread and polls every 100 ms. showPermissionDialog uses the base
        // activity, so without the wait the dialog would attach to the capture request screen.
        GlobalScope.launch(Dispatchers.Main) {
            // wait until the capture request screen has gone away
            while (ActivityTracker.getBaseActivity() is RequestScreenCaptureActivity) {
                delay(100L)
            }
            showPermissionDialog()
        }
    }

    private class ProjectionServiceConnection : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast relies on RecordStrategy running in this process and returning its
            // LocalBinder from onBind. Callback and parameter are pushed before start() so that
            // startRecording configures the recorder with them.
            val binder = service as RecordStrategy.LocalBinder
            recordStrategy = binder.getService()
            isBound = true
            if (recordStrategy != null) {
                recordStrategy!!.setCallback(listener)
                recordStrategy!!.setParameter(mRecordParameter)
                recordStrategy!!.start()
            }
        }

        /**
         * The flag is cleared so that unbindStrategy skips unbinding a connection that is already
         * gone.
         */
        override fun onServiceDisconnected(className: ComponentName) {
            isBound = false
        }
    }
}
