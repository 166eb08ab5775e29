/*
 * Decides whether an ad may be shown. The device must not count as low-memory, which means both
 * the runtime-permission check and the low-RAM check are true, and the first cached ad request
 * must hold a non-video ad. The low-memory result is computed once per process.
 */
package com.brivanix.kuaiya.web.application

import ads.nativead.NativeAdLoader
import app.cache.SingleAdCache
import app.device.SystemServices
import app.layout.AndroidVersion
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker

object AdMobHelper {
    /**
     * The && short-circuits, so the ad cache is never read on a low-memory device.
     */
    fun canShowAd(): Boolean {
        return isNotLowMemory() && hasClickAd()
    }

    /**
     * 不是 AndroidGo 低内存设备
     */
    fun isNotLowMemory(): Boolean {
        return !isLowMemoryAndroidGo()
    }

    private val lowMemoryLazy = lazy {
        AndroidVersion.isRuntimePermissionDevice() && SystemServices.isLowRamDevice(ActivityTracker.getApplication())
    }
    /**
     * 是否为 AndroidGo 低内存设备
     */
    private fun isLowMemoryAndroidGo() = lowMemoryLazy.value


    private fun hasClickAd(): Boolean {
        val cache = SingleAdCache.getAdRequest()
        // Assumes slot 0 holds a NativeAdLoader; the cast throws otherwise.
        val ad = cache.getItem(0) as NativeAdLoader
        return ad.nonVideoAd != null
    }
}
