/*
 * Hosts AdProviderFragment in the generic fragment wrapper activity, tagging the fragment with its
 * simple class name.
 */
package com.brivanix.kuaiya.ws.component.gdpr.adprovider

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment

class AdProviderActivity : FragmentWrapperActivity() {

	override fun createFragment(): BaseFragment {
		return AdProviderFragment()
	}

	override fun getFragmentTag(): String? {
		return AdProviderFragment::class.java.simpleName
	}
}
