/*
 * Runs an action only once location is ready. runWithLocation either runs it directly or checks
 * that GPS is on and then that the fine or coarse location permission is granted, prompting the
 * user at each missing step. The action runs only when a check passes during that call or when the
 * permission request reports a grant. Each dialog has an object-wide pair of fields, a shown flag
 * and a weakly held owner activity, which stop it from stacking but let it appear again once its
 * owner is gone.
 */
package com.brivanix.kuaiya.web.application

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.view.View
import java.lang.ref.WeakReference
import app.layout.AndroidVersion
import app.location.LocationUtils
import app.resource.ResourceUtil
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog

object OpenGpsHelper {
    /**
     * Set when a dialog opens and cleared by either of its buttons; they are shared by every
     * activity because this is a singleton object.
     */
    private var gpsDialogShown = false
    private var locationDialogShown = false
    private var gpsDialogOwner: WeakReference<Activity>? = null
    private var locationDialogOwner: WeakReference<Activity>? = null


    /**
     * Devices without runtime permissions skip both checks. With GPS off only the dialog appears,
     * and the action is not run for this call.
     */
    private fun ensureGpsEnabled(activity: BaseActivity, action: () -> Unit) {
        if (!AndroidVersion.isRuntimePermissionDevice()) {
            action()
            return
        }

        if (!LocationUtils.isGpsEnabled(activity)) {
            showOpenGpsDialog(activity)
        } else {
            checkLocationPermission(activity, action)
        }
    }

    private fun checkLocationPermission(activity: BaseActivity, action: () -> Unit) {
        if (!AndroidVersion.isRuntimePermissionDevice()) {
            action()
            return
        }

        // useFineLocation decides which single permission is both checked and requested.
        val permission = if (AndroidVersion.useFineLocation()) {
            ACCESS_FINE_LOCATION
        } else {
            ACCESS_COARSE_LOCATION
        }
        // 0 is PackageManager.PERMISSION_GRANTED, so an already granted permission runs the action
        // with no dialog.
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) == 0) {
            action()
        } else {
            // The explanation dialog comes first; only its agree button leads to the permission
            // request, and a denial ends the flow silently.
            showLocationPermissionDialog(activity) {
                val callback = object : PermissionCallback {
                    override fun onGranted(vararg permissions: String) {
                        action()
                    }

                    override fun onDenied(vararg permissions: String) {
                    }
                }
                requestPermissionWithExplain(activity, callback, permission)
            }
        }
    }

    /**
     * The same explanation string shown in the dialog is passed again with the request.
     */
    private fun requestPermissionWithExplain(activity: BaseActivity, callback: PermissionCallback, permission: String) {
        val explain = ResourceUtil.getString(R.string.permission_explain_location_auth)
        activity.requestPermission(permission, explain, callback)
    }

    private fun showLocationPermissionDialog(activity: BaseActivity, action: () -> Unit) {
        // A new dialog opens unless one is flagged for a live owner. The != false test is true
        // when the owner reference is null, cleared or destroyed, so a flag left set by an
        // activity that finished with the dialog up is ignored.
        if(!locationDialogShown || locationDialogOwner?.get()?.isDestroyed != false) {
            locationDialogShown = true
            locationDialogOwner = WeakReference(activity)
            val builder = MessageDialog.MessageDialogBuilder(activity)
            builder.setTitle(R.string.comm_tip)
            builder.setMessageText(ResourceUtil.getString(R.string.permission_explain_location_auth))
            builder.setRightButton(R.string.tip_agree, DialogButtonStyle.BLUE, View.OnClickListener {
                action()
                locationDialogShown = false
            })
            builder.setLeftButton(R.string.tip_disagree, DialogButtonStyle.NORMAL, View.OnClickListener {
                locationDialogShown = false
            })
            // Not cancelable, so the dialog normally closes only through its two buttons, and both
            // clear the flag.
            builder.setCancelable(false)
            builder.show()
        }
    }

    private fun showOpenGpsDialog(activity: Activity): Boolean {
        // Same guard as the location dialog, applied to the GPS pair of fields.
        if (!gpsDialogShown || gpsDialogOwner?.get()?.isDestroyed != false) {
            gpsDialogShown = true
            gpsDialogOwner = WeakReference(activity)
            val builder = MessageDialog.MessageDialogBuilder(activity)
            builder.setTitle(R.string.comm_tip)
            builder.setMessageText(ResourceUtil.getString(R.string.permission_explain_open_gps))
            builder.setLeftButton(R.string.comm_cancel, View.OnClickListener { gpsDialogShown = false })
            builder.setRightButton(R.string.comm_goto_setting, DialogButtonStyle.BLUE, View.OnClickListener {
                // Coming back from settings does not resume the action; runWithLocation has to be
                // called again.
                LocationUtils.openLocationSettings(activity)
                gpsDialogShown = false
            })
            builder.setCancelable(false)
            builder.show()
        }
        // Returns true in both branches, whether or not a dialog was shown.
        return true
    }

    /**
     * With needLocation false, no GPS or permission check is done and the action runs at once.
     */
    fun runWithLocation(activity: BaseActivity, needLocation: Boolean, action: () -> Unit) {
        if(needLocation) {
            ensureGpsEnabled(activity, action)
        } else {
            action()
        }
    }

}
