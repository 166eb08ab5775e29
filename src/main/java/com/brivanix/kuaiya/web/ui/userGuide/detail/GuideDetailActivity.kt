/*
 * Hosts GuideDetailFragment inside FragmentWrapperActivity for one guide topic. The topic Type
 * travels as a serializable intent extra. It is read into mType in initData and handed to the
 * fragment when it is created.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail

import android.content.Intent
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.Type
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import java.io.Serializable

class GuideDetailActivity : FragmentWrapperActivity() {

    /**
     * lateinit: createFragment must run after initData has set this, or reading it throws.
     */
    private lateinit var mType: Type

    override fun initData() {
        intent?.let {
            // Launching without this extra fails the cast, so start is the expected way in.
            mType = it.getSerializableExtra(EXTRA_TYPE) as Type
        }
    }

    override fun getFragmentTag(): String {
        return "GuideDetailFragment"
    }

    override fun createFragment(): BaseFragment {
        return GuideDetailFragment().apply {
            setFunctionType(mType)
        }
    }

    companion object {
        private val EXTRA_TYPE = "intent_extra_type"

        fun start(activity: BaseActivity, type: Type) {
            val intent = Intent(activity, GuideDetailActivity::class.java)
            // Casting to Serializable selects the Serializable putExtra overload, which
            // getSerializableExtra above reads back.
            intent.putExtra(EXTRA_TYPE, type as Serializable)
            activity.startActivityWithAnim(intent, 11)
        }
    }
}
