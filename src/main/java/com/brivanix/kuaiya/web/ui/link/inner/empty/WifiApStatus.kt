/*
 * Link option for a Wi-Fi hotspot, whose open chooses a path from what WifiApManager reports about
 * the platform. On the isAndroid8 path it needs location services and coarse location permission:
 * when forced it only checks them, otherwise OpenGpsHelper handles location first. On the isMiddle
 * path it enables at once. On the remaining path it needs WRITE_SETTINGS, asked for with an
 * explanation unless forced, and then enables off the main thread. On the isAndroid8 and remaining
 * paths, an already enabled hotspot only brings up the opening dialog.
 */
package com.brivanix.kuaiya.web.ui.link.inner.empty

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.application.OpenGpsHelper
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback
import app.resource.ResourceUtil
import app.location.LocationUtils
import app.device.WifiDirectManager
import app.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WifiApStatus : LinkEmptyStatus {
    private fun hasCoarseLocationPermission(activity: BaseActivity): Boolean {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The dialog appears on Main, then the Wi-Fi Direct listener is cleared and the hotspot
     * enabled on IO, and a false result from enable posts an error toast. GlobalScope ties this
     * coroutine to no activity lifecycle.
     */
    private fun openWifiApNormal(activity: BaseActivity) {
        GlobalScope.launch(context = Dispatchers.Main) {
            showOpeningToast(activity)
          val result=  withContext(Dispatchers.IO) {
              WifiDirectManager.getInstance().setListener(null)
                WifiApManager.enable(activity)
            }
            if(!result){
                ToastUtils.postToast(R.string.comm_wifiap_open_error)
            }
        }

    }
    private  fun showOpeningToast(activity: BaseActivity){
        activity.showProgressDialog(R.string.comm_wifiap_opening, true)
    }
    override fun open(activity: BaseActivity, force: Boolean) {
        if (WifiApManager.isAndroid8()) {
            // An already enabled hotspot only gets the dialog, so enable is not called a second
            // time.
            if (WifiApManager.isEnabled()) {
                showOpeningToast(activity)
                return
            }
            // When forced, nothing is asked of the user: enabling happens only if location is on
            // and the permission is already held, and otherwise the call does nothing.
            if(force){
                val enable = LocationUtils.isLocationEnabled(activity)
                val granted = hasCoarseLocationPermission(activity)
                if (enable && granted) {
                    showOpeningToast(activity)
                    WifiApManager.enable(activity)
                }
            }else{
                // Not forced: the dialog and enable go inside the block handed to
                // OpenGpsHelper.runWithLocation rather than running directly.
                OpenGpsHelper.runWithLocation(activity, true){

                    showOpeningToast(activity)
                    WifiApManager.enable(activity)
                }

            }

        } else if (WifiApManager.isMiddle()) {
            // This path enables straight away, without the enabled check, permission step or
            // dialog that the other two paths use.
            WifiApManager.enable(activity)
        } else {
            if (WifiApManager.isEnabled()) {
                showOpeningToast(activity)

                return
            }
            // When forced, the hotspot is enabled only if WRITE_SETTINGS is already granted, and
            // no request is shown.
            if(force){
                if (activity.hasPermission(Manifest.permission.WRITE_SETTINGS)) {
                    openWifiApNormal(activity)
                }
            }else{
                activity.requestPermission(Manifest.permission.WRITE_SETTINGS, ResourceUtil.getString(R.string.permission_explain_wifiap_to_link), object : PermissionCallback {
                    override fun onGranted(vararg permission: String?) {
                        openWifiApNormal(activity)
                    }

                    // A denial does nothing, so neither the dialog nor enabling happens.
                    override fun onDenied(vararg permission: String?) {}
                })
            }

        }
    }

    override fun getDescriptionRes(): Int {
        return R.string.link_empty_desc_wifiap
    }

    override fun getIconRes(): Int {
       return R.drawable.vc_link_wifiap
    }

    override fun getButtonTextRes(): Int {
      return R.string.comm_wifiap_open
    }

    override fun getTitleRes(): Int {
      return R.string.comm_wifiap
    }
}
