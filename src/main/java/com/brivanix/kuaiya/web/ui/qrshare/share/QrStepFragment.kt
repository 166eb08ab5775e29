/*
 * Shows the setup steps for the network type held by QrShareViewModel. initData runs
 * initViewModel, which takes the ViewModel scoped to the host activity and so shares its state
 * with the other QR-share fragments. Each active type that liveData emits is then passed to the
 * QrStepView.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.qrshare.QrShareViewModel
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.web.ui.qrshare.share.stepview.QrStepView

/**
 * 按当前网络类型显示步骤的页面
 */
class QrStepFragment : BaseFragment() {

    private lateinit var mViewModel: QrShareViewModel

    override fun initData() {
        initViewModel()
    }


    override fun initViewModel() {
        mViewModel = ViewModelProvider(activity!!).get(QrShareViewModel::class.java)
        mViewModel.liveData?.observe(this, Observer {
            // Types that isTypeActive rejects are ignored, so the step view keeps the last active
            // type it was given.
            if (mViewModel.isTypeActive(it)) {
                val view = requireView().findViewById<QrStepView>(R.id.qrstep_view)
                view.setNetworkType(it!!)
            }
        })
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_qr_step
    }
}
