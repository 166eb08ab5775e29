/*
 * A screen that only hosts a MineFragment through FragmentWrapperActivity, under the fixed tag
 * "MineFragment".
 */
package com.brivanix.kuaiya.web.ui.mine

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment

/**
 * 我的
 */
class MineActivity : FragmentWrapperActivity() {
    override fun createFragment(): BaseFragment {
        return MineFragment()
    }

    override fun getFragmentTag(): String {
        return "MineFragment"
    }
}
