package com.brivanix.kuaiya.web.ui.userGuide.detail.image

import android.view.View
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.base.device.DensityUtils
import com.brivanix.kuaiya.ws.base.device.DeviceUtils
import app.resource.ResourceUtil
import com.brivanix.kuaiya.ws.base.view.TitleViewUtils
import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.ws.component.fragment.IFragmentBack
import com.brivanix.kuaiya.ws.component.tint.IconTinter
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListenerAdapter
import com.githang.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.fragment_image.*

class ImageFragment : BaseFragment(), IFragmentBack {
    private lateinit var mImageList: ArrayList<Int>
    private var startPosition = 0
    private var controlsVisible = false

    // Lazy because context is only available once the fragment is attached; tapping a page toggles
    // the title bar.
    private val mImageAdapter by lazy {
        ImageAdapter(context!!).also {
            it.setOnClickListener(View.OnClickListener {
                if (controlsVisible) {
                    controlsVisible = false
                    titleview.hide()
                } else {
                    controlsVisible = true
                    titleview.show()
                }
            })
        }
    }

    override fun initView() {
        initTitleView()
        initContentView()

        // consume all touch events on the root layout
        layout_root.setOnTouchListener { _, _ -> true }
    }

    override fun initTitleView() {
        titleview.setBackgroundResource(R.drawable.titleview_bg_black)
        titleview.setLeftArrow(IconTinter.tint(R.drawable.vc_titleview_back, R.color.white))
        titleview.setOnTitleViewListener(object : TitleViewListenerAdapter() {
            override fun onLeftButtonClick() {
                onBack()
            }
        })
        TitleViewUtils.setupTitleView(titleview)
    }

    override fun initContentView() {
        viewpager.pageMargin = DensityUtils.dpToPx(24)
        viewpager.adapter = mImageAdapter
        bindImages()
    }

    // Requires setImages to have run first, since mImageList is lateinit.
    private fun bindImages() {
        mImageAdapter.setImages(mImageList)
        viewpager.currentItem = startPosition
    }

    override fun getLayoutId() = R.layout.fragment_image

    fun setImages(imageList: ArrayList<Int>, startPosition: Int) {
        this.mImageList = imageList
        this.startPosition = startPosition

        // Before the view exists the images are only stored; initContentView binds them later.
        if (viewpager != null) {
            bindImages()
        }
    }

    override fun onBack(): Boolean {
        closeFragment(this@ImageFragment, 4)

        // Puts back the app's normal status bar colour that the guide list replaced with black.
        if (DeviceUtils.canSetStatusBarColor()) {
            StatusBarCompat.setStatusBarColor(activity, ResourceUtil.getColor(BaseUiActivity.STATUS_BAR_COLOR), true)
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
