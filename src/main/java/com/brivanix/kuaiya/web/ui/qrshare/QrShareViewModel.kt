/*
 * Chooses the network type for QR sharing: 0 for an active network, 1 for the Wi-Fi hotspot, 2 for
 * Wi-Fi Direct. loadData takes any type that is active or enabled, then keeps the current LiveData
 * value, and only then falls back to getHotspotType. Feature events either trigger a refresh or
 * re-post the current value. setNetworkType lets the screen override the choice.
 */
package com.brivanix.kuaiya.web.ui.qrshare

import android.content.Context
import androidx.lifecycle.LiveData
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiHotspotHelper
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import app.device.AppState
import app.device.WifiDirectManager
import app.hotspot.events.FeatureEventHub
import app.layout.AndroidVersion
import app.device.SystemServices

class QrShareViewModel : BaseViewModel<AppViewModelParams, Int?> {
    /**
     * Set true when loadData falls back to getHotspotType or setNetworkType is called; only
     * clearDefault resets it.
     */
    private var defaultApplied = false

    constructor(baseVMInfo: AppViewModelParams) : super(baseVMInfo) {
        val dataLoader = loader
        if (dataLoader != null) {
            dataLoader.register(
                FeatureEventHub.getInstance(),
                object : FeatureEventHub.FeatureListener {
                    override fun onFeatures(features: ArrayList<Int?>?) {
                        // 更新的feature中不包含当前值时重新加载数据，否则重新发送当前值
                        val feature: Int? = currentValue
                        // A null current value counts as contained only if the list itself holds
                        // null.
                        if (!features!!.contains(feature)) {
                            requestRefresh()
                        } else {
                            mutableLiveData.postValue(feature)
                        }
                    }
                })
        }
        // Runs after the listener is registered, so feature events can already arrive while the
        // first load runs.
        requestRefresh()
    }

    /**
     * Example: no network, hotspot off and current value 2 gives 2; if the current value is also
     * null, the result is 1 or 2 from getHotspotType.
     */
    override fun loadData(): Int? {
        var network: Int? = checkNetworkState()
        if (network != -1) {
            return network
        }
        network = currentValue
        if (network != null) {
            return network
        }
        defaultApplied = true
        val context: Context = vmInfo.mAppContext!!.applicationContext
        return getHotspotType(context)
    }

    val currentValue: Int?
        get() {
            val ld: LiveData<Int?>? = liveData
            return if (ld != null) {
                ld.value
            } else null
        }

    /**
     * Unlike checkNetworkState, only the active state counts here, not enabled; any other status
     * returns false.
     */
    fun isTypeActive(status: Int?): Boolean {
        var active = false
        when (status) {
            0 -> {
                active = AppState.isNetworkActive()
            }
            1 -> {
                active = WifiApManager.isActive()
            }
            2 -> {
                active = WifiDirectManager.getInstance().isActive()
            }
        }
        return active
    }

    val isDefaultApplied: Boolean
        get() = defaultApplied

    fun setNetworkType(type: Int?) {
        defaultApplied = true
        // postValue delivers on the main thread later, so currentValue may still hold the old type
        // right after this call.
        mutableLiveData.postValue(type)
    }

    fun clearDefault() {
        defaultApplied = false
    }

    companion object {
        /**
         * 监测当前具有活动态的网络类型
         *
         * @return 网络类型，无活动网络时为 -1
         */
        private fun checkNetworkState(): Int {
            if (AppState.isNetworkActive()) {
                return 0
            } else if (WifiApManager.isActive() || WifiApManager.isEnabled()) {
                //WiFiAP模式
                return 1
            } else if (WifiDirectManager.getInstance().isActive() || WifiDirectManager.getInstance().isEnabled()) {
                //WiFiD模式
                return 2
            }
            return -1
        }

        /**
         * Never returns 0. On high versions Wi-Fi Direct is used whenever the system has it;
         * otherwise only when hotspot sharing is not allowed.
         */
        private fun getHotspotType(context: Context): Int {
            var isWifiDirect = false
            isWifiDirect = if (AndroidVersion.isHighVersion()) {
                // 优先使用wifi直连
                SystemServices.hasWifiDirect(context)
            } else {
                // 热点分享不被允许的情况下，使用wifi直连
                !WifiHotspotHelper.isHotspotAllowed()
            }
            return if (isWifiDirect) 2 else 1
        }

        fun isNetworkReady(context: Context): Boolean {
            val type: Int = checkNetworkState()
            // True for 0 or 1 and false for 2; with nothing active, the fallback can only be 1 or
            // 2, so it is ready only when the fallback is 1.
            if (type == 0 || type == 1) {
                return true
            } else if (type == -1) {
                val queryType: Int = getHotspotType(context)
                return queryType == 0 || queryType == 1
            }
            return false
        }
    }
}
