/*
 * Hosts the QR share screen. It observes the activity-scoped QrShareViewModel's network type (0, 1
 * or 2) and checks whether that network's manager reports active. If it does, the step child
 * fragment is shown in layout_root; otherwise the empty child fragment is shown. File info is
 * built on a background executor and set into textview_tip on the main thread. Tapping the title
 * opens QrShareWayActivity, and its result under request code 5 goes back into the view model,
 * which fires the observer again. Leaving while QrShareManager is active asks for confirmation,
 * then resets the manager and finishes the activity.
 */
package com.brivanix.kuaiya.web.ui.qrshare

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R as WebR
import com.brivanix.kuaiya.web.application.AdMobHelper
import com.brivanix.kuaiya.web.ui.qrshare.share.QrStepFragment
import com.brivanix.kuaiya.web.ui.qrshare.share.empty.QrEmptyFragment
import com.brivanix.kuaiya.web.ui.qrshare.way.QrShareWayActivity
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.BigBannerAdWrapperView
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareManager
import app.device.AppState
import app.device.WifiDirectManager
import app.resource.ResourceUtil
import app.env.TaskExecutor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class QrShareFragment : BaseFragment(), FragmentCallback {
    /**
     * Cached child fragments, filled lazily by the obtain methods; a tag lookup first lets
     * children already held by the child FragmentManager be reused instead of duplicated.
     */
    private var emptyFragment: QrEmptyFragment? = null
    private var stepFragment: QrStepFragment? = null
    /**
     * Stops the step child from being attached again each time the observer reports an active
     * network; only hideStepFragment clears it.
     */
    private var stepShown = false
    private lateinit var mViewModel: QrShareViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_qr_share
    }

    /**
     * Always returns true, so the back press is consumed here; in the dialog the wait button has
     * no listener and only the finished button runs exit.
     */
    override fun onBackPressed(): Boolean {
        if (QrShareManager.isActive) {
            val b: MessageDialog.MessageDialogBuilder =
                MessageDialog.MessageDialogBuilder(getActivity())
            b.setTitle(R.string.comm_tip)
            b.setMessageResId(R.string.qrshare_exit_tip)
            b.setLeftButton(R.string.comm_wait, null)
            b.setRightButton(R.string.comm_finished, DialogButtonStyle.BLUE,
                View.OnClickListener { v -> exit() }
            )
            b.show()
        } else {
            exit()
        }
        return true
    }

    /**
     * Resets the shared QrShareManager before finishing, so its share state does not outlive this
     * screen.
     */
    private fun exit() {
        QrShareManager.reset()
        finishActivity()
    }

    override fun initData() {
        initViewModel()
    }

    private lateinit var mAdWrapperView: BigBannerAdWrapperView
    override fun initViews() {
        initTitle()
        loadFileInfo()
        if (AdMobHelper.isNotLowMemory()) {
            addAdBanner()
        }
    }

    override fun initViewModel() {
        val params: AppViewModelParams = AppViewModelParams()
        // The view model is taken from the activity's ViewModelProvider, so fragments of the same
        // activity share one instance and the factory is used only when it is first created.
        params.mType = 200
        params.mAppContext = activity!!.application

        mViewModel = ViewModelProvider(
            activity!!,
            ViewModelFactory(params)
        )[QrShareViewModel::class.java]

        // Each type is shown only if its network is active; for example, 1 with the hotspot off
        // gives the empty state. Any other value, such as null, leaves the current children
        // unchanged.
        mViewModel.liveData?.observe(this,
            Observer<Int?> { result ->
                when (result) {
                    0 -> {
                        if (AppState.isNetworkActive()) {
                            showStepState()
                        } else {
                            showEmptyState()
                        }
                    }

                    1 -> {
                        if (WifiApManager.isActive()) {
                            showStepState()
                        } else {
                            showEmptyState()
                        }
                    }

                    2 -> {
                        if (WifiDirectManager.getInstance().isActive()) {
                            showStepState()
                        } else {
                            showEmptyState()
                        }
                    }
                }
            }
        )
    }

    /**
     * Order is cache, then tag lookup, then a new instance only when create is true; with create
     * false it returns null if the child was never attached.
     */
    private fun obtainEmptyFragment(create: Boolean): QrEmptyFragment? {
        if (emptyFragment == null) {
            val f: Fragment? = getChildFragmentManager().findFragmentByTag(EMPTY_TAG)
            emptyFragment = if (f != null) f as QrEmptyFragment? else if (create) QrEmptyFragment() else null
        }

        return emptyFragment
    }

    private fun obtainStepFragment(create: Boolean): QrStepFragment? {
        if (stepFragment == null) {
            val f: Fragment? = getChildFragmentManager().findFragmentByTag(fragment_tag_step)
            stepFragment = if (f != null) f as QrStepFragment? else if (create) QrStepFragment() else null
        }

        return stepFragment
    }

    private fun hideEmptyFragment() {
        val f: QrEmptyFragment? = obtainEmptyFragment(false)
        if (f != null) {
            hideFragment(f)
        }
    }

    private fun hideFragment(f: Fragment) {
        hideChildFragment(f, 7)
    }

    private fun hideStepFragment() {
        val f: QrStepFragment? = obtainStepFragment(false)
        if (f != null) {
            hideFragment(f)
        }
        // Cleared even when no step child exists, so the next showStepState attaches it.
        stepShown = false
    }

    /**
     * Both Exception and Error are caught and printed, so a failing ad view never breaks
     * initViews; the banner is added only when AdMobHelper reports memory is not low.
     */
    private fun addAdBanner() {
        try {
            mAdWrapperView = BigBannerAdWrapperView(context)
            mAdWrapperView.mAnimFromBottom = true
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.topMargin =
                ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical_below)
            val linearLayout: LinearLayout =
                requireView().findViewById<LinearLayout>(WebR.id.layout_sendbannerad)
            linearLayout.addView(mAdWrapperView, params)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    private fun loadFileInfo() {
        // FileInfoSource runs on the TaskExecutor thread; the view is looked up again on delivery
        // and null-checked, because the fragment's view may already be gone.
        Observable.create<String>(FileInfoSource)
            .subscribeOn(Schedulers.from(TaskExecutor.getExecutor()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<String> { s ->
                val textView: TextView? =
                    view?.findViewById<TextView>(WebR.id.textview_tip)
                textView?.setText(s)
            })
    }

    private fun attachFragment(f: Fragment, tag: String) {
        // Adds the child with a tag so obtainEmptyFragment and obtainStepFragment can find it
        // again.
        replaceChildFragmentWithTag(R.id.layout_root, f, 3, tag)
    }

    private fun showEmptyState() {
        // Hiding the step child first also clears stepShown, so a later active state attaches it
        // again.
        hideStepFragment()
        val emptyFragment: QrEmptyFragment? = obtainEmptyFragment(true)
        if (emptyFragment != null) {
            attachFragment(emptyFragment, EMPTY_TAG)
        }
    }

    /**
     * The empty child's UI is reset even after removal, because the cached instance is kept for
     * reuse. The step child is attached only once until hideStepFragment clears stepShown.
     */
    private fun showStepState() {
        hideEmptyFragment()
        emptyFragment?.resetUi()
        if (!stepShown) {
            stepShown = true
            val stepFragment: QrStepFragment? = obtainStepFragment(true)
            if (stepFragment != null) {
                attachFragment(stepFragment, fragment_tag_step)
            }
        }
    }

    private fun initTitle() {
        val titleView: TitleView =
            requireView().findViewById<TitleView>(WebR.id.titleview)
        titleView.setTitle(R.string.comm_qrshare)
        titleView.setLeftButtonText(R.string.comm_finish)
        titleView.setLeftArrowVisible(false)
        // The back button goes through onBackPressed, so it gets the same confirmation as the
        // system back key.
        titleView.setOnTitleViewListener(object : TitleViewEmptyListener() {
            override fun onBackClick() {
                onBackPressed()
            }

            override fun onTitleClick() {
                val it = Intent(getActivity(), QrShareWayActivity::class.java)
                // Sends the current type, which may be null before the view model has a value.
                it.putExtra("intent_extra_network_type", mViewModel.currentValue)
                // Request code 5 must match the check in onActivityResult.
                startActivityForResultWithAnim(it, 5, 12)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data or without the extra (default -1) are ignored; a valid type is
        // posted through setNetworkType and reaches the observer in initViewModel.
        if (requestCode == 5 && data != null) {
            val type: Int = data.getIntExtra("intent_extra_network_type", -1)
            if (type != -1) {
                mViewModel.setNetworkType(type)
            }
        }
    }

    companion object {
        private val fragment_tag_step: String = "fragment_tag_step"
        private val EMPTY_TAG: String = "fragment_tag_empty"
    }
}
