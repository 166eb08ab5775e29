package com.brivanix.kuaiya.web.ui.screenRecord

import android.content.Intent
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment

/**
 * Hosts the list of screen recordings.
 */
class ScreenRecordActivity : FragmentWrapperActivity() {
    companion object {
        fun start(activity: BaseActivity) {
            activity.startActivityWithAnim(Intent(activity, ScreenRecordActivity::class.java), 12)
        }
    }

    override fun createFragment(): BaseFragment = ScreenRecordFragment()

    override fun getFragmentTag(): String = "ScreenRecordFragment"
}
