/*
 * Opens or closes a Wi-Fi hotspot, taking a different route by Android version. On the isAndroid8
 * path, the hotspot is enabled only once location is on and coarse location is granted. On the
 * other paths, WRITE_SETTINGS gates enabling, except on the isMiddle path, which calls enable
 * directly. When fromRequest is true, nothing prompts the user and the code only acts if the
 * conditions already hold; when it is false, the user is asked through OpenGpsHelper or
 * requestPermission. Closing runs disable in a background coroutine.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.empty

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.resource.ResourceUtil
import app.toast.ToastUtils
import app.location.LocationUtils
import app.device.WifiDirectManager
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.application.OpenGpsHelper
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WifiApStatus: EmptyStatus {

    override val titleRes: Int
        get() = R.string.comm_wifiap_open

    override val descriptionRes: Int
        get() = R.string.qrshare_empty_desc_wifiap

    override val iconRes: Int
        get() = R.drawable.vc_link_wifiap

    /**
     * Checks the permission at call time, so a grant made since the last call is seen.
     */
    private fun hasCoarseLocationPermission(activity: BaseActivity): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun openNetwork(activity: BaseActivity, fromRequest: Boolean)  {
        if (WifiApManager.isAndroid8()) {
            // Opening the hotspot here needs location enabled and the coarse location permission
            if (WifiApManager.isEnabled()) {
                // If the hotspot is already enabled, only the progress dialog is shown and enable
                // is not called again.
                showOpeningToast(activity)
            } else if (!WifiApManager.isActive()) {
                // With fromRequest true, both conditions are rechecked without prompting. For
                // example, if location is off but the permission is granted, nothing happens.
                if (fromRequest) {
                    val locationEnabled = LocationUtils.isLocationEnabled(activity)
                    val coarseLocation = hasCoarseLocationPermission(activity)
                    if (locationEnabled && coarseLocation) {
                        showOpeningToast(activity)
                        WifiApManager.enable(activity)
                    }
                } else {
                    // The enable block is handed to runWithLocation rather than run directly, so
                    // the hotspot starts only if that helper invokes the block.
                    OpenGpsHelper.runWithLocation(activity, true) {
                        showOpeningToast(activity)
                        WifiApManager.enable(activity)
                    }
                }
            }
        } else {
            // On the isMiddle path there is no permission check and no progress dialog, and
            // fromRequest true returns without enabling.
            if (WifiApManager.isMiddle()) {
                if (fromRequest) {
                    return
                }
                WifiApManager.enable(activity)
            } else {
                // Otherwise the hotspot needs the system settings write permission
                if (WifiApManager.isEnabled()) {
                    showOpeningToast(activity)
                } else if (!WifiApManager.isActive()) {
                    // WRITE_SETTINGS must already be held here. Otherwise the else branch asks for
                    // it with an explanation text.
                    if (fromRequest) {
                        if (activity.hasPermission("android.permission.WRITE_SETTINGS")) {
                            openWifiApNormal(activity)
                        }
                    } else {
                        activity.requestPermission(
                            "android.permission.WRITE_SETTINGS",
                            ResourceUtil.getText(R.string.permission_explain_wifiap_to_link),
                            object : PermissionCallback {
                                override fun onGranted(vararg permission: String) {
                                    openWifiApNormal(activity)
                                }

                                // A denial leaves the hotspot off and shows nothing.
                                override fun onDenied(vararg permission: String) {}
                            })
                    }
                }
            }
        }
    }

    override fun closeNetwork(context: Context) {
        // Because disable runs in a launched coroutine, closeNetwork returns before the hotspot is
        // actually off.
        GlobalScope.launch {
            WifiApManager.disable(context)
        }
    }

    private fun openWifiApNormal(activity: BaseActivity) {
        // The coroutine starts on Main so the dialog and the error toast run on the UI thread. The
        // blocking work runs on Default, and its last expression, the enable result, comes back as
        // result.
        GlobalScope.launch(Dispatchers.Main) {
            showOpeningToast(activity)
            val result = withContext(Dispatchers.Default) {
                // Any Wi-Fi Direct group is stopped before the hotspot is enabled.
                WifiDirectManager.getInstance().stopGroup(null)
                WifiApManager.enable(activity)
            }

            // On a false result only the error toast is posted.
            if (!result) {
                ToastUtils.postToast(R.string.comm_wifiap_open_error)
            }
        }
    }

    private fun showOpeningToast(activity: BaseActivity) {
        // This is used by every opening path in this class to show the hotspot-opening message.
        activity.showProgressDialog(R.string.comm_wifiap_opening, true)
    }

}
