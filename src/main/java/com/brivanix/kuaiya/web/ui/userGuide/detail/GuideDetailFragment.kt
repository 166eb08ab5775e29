/*
 * Shows the user guide's detail list for one feature and opens a full-screen image viewer when an
 * item is tapped. The type given to setFunctionType chooses both the title and which repository
 * list initData loads; the list is built off the main thread and then passed to setData. A tap
 * hands the item's image ids and position to one ImageFragment child, shown over the root layout
 * with a black status bar. While that viewer is visible, back closes it before the list handles
 * back.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail

import androidx.fragment.app.Fragment
import com.brivanix.kuaiya.recorder.R as RecorderR
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.userGuide.detail.image.ImageFragment
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.DetailItem
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.GuideDetailRepository
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.ImageDetailItem
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.Type
import com.brivanix.kuaiya.ws.base.device.DeviceUtils
import com.brivanix.kuaiya.ws.base.fragment.FragmentUtils
import app.resource.ResourceUtil
import app.grid.MultiSelectAdapter
import com.brivanix.kuaiya.ws.component.fragment.IFragmentBack
import com.brivanix.kuaiya.ws.component.fragment.recycler.BaseRecyclerFragment
import com.githang.statusbar.StatusBarCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GuideDetailFragment : BaseRecyclerFragment<DetailItem>() {

    private var imageFragment: ImageFragment? = null

    /**
     * Read by initTitleView and initData, so setFunctionType must be called before those run;
     * otherwise the LINK title and list are shown.
     */
    private var functionType = Type.LINK;
    fun setFunctionType(type: Type) {
        functionType = type
    }

    /**
     * Lets getImageFragment find a viewer that the child fragment manager still holds, so a
     * recreated fragment reuses it rather than adding a second one.
     */
    private val imageFragmentTag = "image_fragment_tag";

    override fun initTitleView() {
        super.initTitleView()
        titleView!!.setLeftButtonText(R.string.userguide_title)
        titleView!!.setTitle(this.getTitleResId())
    }

    private fun getTitleResId(): Int {
        return when (functionType) {
            Type.LINK -> R.string.userguide_function_link
            Type.TRANSFER -> R.string.userguide_function_transfer;
            Type.MESSAGE -> R.string.comm_send_message
            Type.CAMERA -> R.string.comm_remote_camera
            Type.SCREEN_SHARE -> R.string.comm_screenshare
        }
    }

    /**
     * Tries the cached field first, then the tagged child, and creates a new viewer only when both
     * are missing. The result is cached, so later taps and back presses all use one instance.
     */
    private fun getImageFragment(): ImageFragment {
        val fragment = imageFragment
        if (fragment != null) {
            return fragment;
        }
        @Suppress("CAST_NEVER_SUCCEEDS") imageFragment = (childFragmentManager.findFragmentByTag(imageFragmentTag)
                ?: ImageFragment()) as ImageFragment
        return imageFragment!!
    }

    override fun createAdapter(): MultiSelectAdapter<DetailItem> {
        val adapter = GuideDetailAdapter(context!!)
        adapter.setOnItemClickListener(object : GuideDetailAdapter.OnItemClickListener {
            override fun onItemClick(detail: DetailItem, position: Int) {
                // The clicked item is cast to ImageDetailItem, and its list position becomes the
                // viewer's starting page, e.g. tapping the third row opens at index 2.
                getImageFragment().setImages((detail as ImageDetailItem).imageIds!!, position)
                replaceChildFragmentWithTag(RecorderR.id.layout_root, getImageFragment() as Fragment, 0, imageFragmentTag)
                // Black matches the viewer's dark title bar; ImageFragment.onBack sets the default
                // colour again.
                if (DeviceUtils.canSetStatusBarColor()) {
                    StatusBarCompat.setStatusBarColor(activity, ResourceUtil.getColor(R.color.black), false)
                }
            }
        })
        return adapter
    }

    /**
     * Back is consumed while the viewer is visible, so the user returns to the list rather than
     * leaving the screen.
     */
    override fun onBackPressed(): Boolean {
        if (FragmentUtils.isVisible(imageFragment)) {
            (imageFragment as IFragmentBack).onBack()
            return true
        }
        return super.onBackPressed()
    }

    override fun initData() {
        super.initData()
        // The list is built on the default dispatcher and handed back on the main thread, where
        // setData must run.
        GlobalScope.launch(Dispatchers.Main) {
            val data = withContext(Dispatchers.Default) {
                //build the list on a background thread
                when (functionType) {
                    Type.LINK -> GuideDetailRepository.linkDetails()
                    Type.TRANSFER -> GuideDetailRepository.transferDetails()
                    Type.MESSAGE -> GuideDetailRepository.messageDetails()
                    Type.CAMERA -> GuideDetailRepository.cameraDetails()
                    Type.SCREEN_SHARE -> GuideDetailRepository.screenShareDetails()
                }
            }
            // Runs on the main dispatcher after the background block returns.
            setData(data)
        }
    }
}
