/*
 * Link option for mobile data. Each getter returns a fixed 4G string or icon resource, and open
 * passes the activity to FeatureSupport.enableMobileData without using the manual flag, so manual
 * and automatic calls behave the same.
 */
package com.brivanix.kuaiya.web.ui.link.inner.empty

import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import app.device.FeatureSupport

class MobileDataStatus : LinkEmptyStatus{
    override fun open(activity: BaseActivity, manual: Boolean) {
        FeatureSupport.enableMobileData(activity)
    }

    override fun getDescriptionRes(): Int {
        return R.string.link_empty_desc_4g
    }

    override fun getIconRes(): Int {
       return R.drawable.vc_link_4g
    }

    override fun getButtonTextRes(): Int {
        return R.string.comm_4g_open
    }

    override fun getTitleRes(): Int {
        return R.string.comm_4g
    }
}
