/*
 * Shows the consent SDK's ad providers as a recycler list, where tapping a row opens that
 * provider's privacy policy link. The view model is built through ViewModelFactory with the
 * application context. Its live data is observed with this fragment as lifecycle owner, and each
 * emitted list is handed to setData.
 */
package com.brivanix.kuaiya.ws.component.gdpr.adprovider

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import app.res.drawable.LinkOpener
import com.brivanix.kuaiya.recorder.R
import app.grid.MultiSelectAdapter
import app.ui.adapter.listener.OnItemClickListener
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.fragment.recycler.BaseRecyclerFragment
import com.google.ads.consent.AdProvider

class AdProviderFragment: BaseRecyclerFragment<AdProvider>() {

	private lateinit var mViewModle : AdProviderViewModel

	override fun initTitleView() {
		super.initTitleView()
		// Shows a text back button with no arrow.
		with(titleView!!) {
			setTitle(R.string.adprovider_title)
			setLeftButtonText(R.string.comm_back)
			setLeftArrowVisible(false)
		}
	}

	override fun createAdapter(): MultiSelectAdapter<AdProvider> {
		// Needs an attached context, because context!! throws otherwise.
		return AdProviderAdapter(context!!).apply {
			setItemClickListener(ItemClickListener())
		}
	}

	override fun initViewModel() {
		val info = AppViewModelParams().apply {
			mAppContext = activity?.application
		}
		// The factory ignores modelClass and always builds AdProviderViewModel.
		mViewModle = ViewModelProvider(this, ViewModelFactory(info)).get(AdProviderViewModel::class.java)
		// If liveData is null, no observer is registered and the list stays empty.
		mViewModle.liveData?.observe(this, Observer { data ->
			setData(data)
		})
	}

	class ViewModelFactory(private val viewModelInfo: AppViewModelParams)
		: ViewModelProvider.Factory {

		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			@Suppress("UNCHECKED_CAST")
			return AdProviderViewModel(viewModelInfo) as T
		}
	}

	class ItemClickListener : OnItemClickListener<AdProvider> {
		override fun onItemClick(itemView: View, position: Int, data: AdProvider) {
			LinkOpener.openUrl(data.privacyPolicyUrlString)
		}
	}
}
