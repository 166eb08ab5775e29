/*
 * Loads the ad provider list that the consent SDK holds for the application context.
 */
package com.brivanix.kuaiya.ws.component.gdpr.adprovider

import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import com.google.ads.consent.AdProvider
import com.google.ads.consent.ConsentInformation

class AdProviderViewModel(vmInfo: AppViewModelParams)
	: BaseViewModel<AppViewModelParams, ArrayList<AdProvider>> (vmInfo) {

	init {
		// Asks for a load as soon as the model is constructed, so data arrives without a separate
		// call from the fragment.
		requestRefresh()
	}

	override fun loadData(): ArrayList<AdProvider> {
		val consentInformation = ConsentInformation.getInstance(vmInfo.mAppContext)
		return consentInformation.adProviders as ArrayList<AdProvider>
	}
}
