/*
 * Pages through a list of image resource ids full-screen, with a title bar that slides in or out
 * on tap. The host calls setImages with the list and a start index. If the views already exist
 * they are bound at once; otherwise initContentView binds them when the views are built, so
 * setImages must be called before initViews reads the lateinit list. onBack hides the fragment
 * with an animation, restores the default status bar colour and always reports back as handled.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail.image

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.animation.ViewAnimations
import app.fragment.FragmentAnimUtils
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.base.device.DensityUtils
import com.brivanix.kuaiya.ws.base.device.DeviceUtils
import app.resource.ResourceUtil
import com.brivanix.kuaiya.ws.base.view.TitleViewUtils
import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.ws.component.fragment.IFragmentBack
import com.brivanix.kuaiya.ws.component.tint.IconTinter
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListenerAdapter
import com.githang.statusbar.StatusBarCompat

class ImageFragment : BaseFragment(), IFragmentBack {
    private lateinit var mImageList: ArrayList<Int>
    private var startPosition = 0
    private var controlsVisible = false

    /**
     * Lazy, so one adapter with its tap handler is built on first use, after the fragment has a
     * context. Each tap flips controlsVisible and slides the title bar the matching way.
     */
    private val mImageAdapter by lazy {
        ImageAdapter(context!!).also {
            it.setOnClickListener(View.OnClickListener {
                if (controlsVisible) {
                    controlsVisible = false
                    ViewAnimations.slideOutUp(titleview)
                } else {
                    controlsVisible = true
                    ViewAnimations.slideInUp(titleview)
                }
            })
        }
    }

    override fun initViews() {
        initTitleView()
        initContentView()

        // consume all touch events on the root layout
        view!!.findViewById<View>(R.id.layout_root).setOnTouchListener { _, _ -> true }
    }

    fun initTitleView() {
        titleview.setBackgroundResource(R.drawable.titleview_bg_black)
        titleview.setLeftArrow(IconTinter.tint(R.drawable.vc_titleview_back, R.color.white))
        titleview.setOnTitleViewListener(object : TitleViewListenerAdapter() {
            override fun onLeftButtonClick() {
                onBack()
            }
        })
        TitleViewUtils.setupTitleView(titleview)
    }

    fun initContentView() {
        // Adds a 24 dp gap, converted to pixels, between neighbouring pages.
        viewpager.pageMargin = DensityUtils.dpToPx(24)
        viewpager.adapter = mImageAdapter
        bindImages()
    }

    /**
     * The images go to the adapter before currentItem is set, because ViewPager clamps the index
     * to the adapter's page count.
     */
    private fun bindImages() {
        mImageAdapter.setImages(mImageList)
        viewpager.currentItem = startPosition
    }

    override fun getLayoutId() = R.layout.fragment_image

    fun setImages(imageList: ArrayList<Int>, startPosition: Int) {
        this.mImageList = imageList
        this.startPosition = startPosition

        // The view pager exists only after the view is created; before that, binding waits for
        // initContentView.
        if (view?.findViewById<ViewPager>(R.id.viewpager) != null) {
            bindImages()
        }
    }

    override fun onBack(): Boolean {
        FragmentAnimUtils.hideWithAnim(parentFragmentManager, this@ImageFragment, 4)

        if (DeviceUtils.canSetStatusBarColor()) {
            StatusBarCompat.setStatusBarColor(activity, ResourceUtil.getColor(BaseUiActivity.defaultStatusBarColor), true)
        }
        return true
    }

    /**
     * Looked up on every access; the !! fails once the view is gone.
     */
    private val titleview: TitleView
        get() = view!!.findViewById(R.id.titleview)

    private val viewpager: ViewPager
        get() = view!!.findViewById(R.id.viewpager)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
