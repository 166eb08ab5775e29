/*
 * Lists the app's guide topics as cards. Five cards open GuideDetailActivity with their own Type,
 * and a sixth opens HelpActivity. Icons are tinted white when the views are set up. The fromMine
 * extra, written by start and read in initData, only changes the back-button label. So
 * initTitleView shows the right label only if initData has already run before initViews.
 */
package com.brivanix.kuaiya.web.ui.userGuide

import android.content.Intent
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.help.HelpActivity
import com.brivanix.kuaiya.web.ui.userGuide.detail.GuideDetailActivity
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.Type
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.tint.IconTinter
import app.feature.LogUtil
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2

class UserGuideActivity : BaseActivity() {

    /**
     * Stays false when the activity is launched without an intent or without the extra.
     */
    private var fromMine: Boolean = false

    override fun initData() {
        intent?.let {
            fromMine = it.getBooleanExtra(UserGuideActivity.extraFromMine, false)
        }
    }

    override fun initViews() {
        initTitleView()
        setupFunctionViews()
    }

    fun initTitleView() {
        findViewById<TitleView>(R.id.titleview).apply {
            // The left button reads as a return to the mine screen when opened from there, and as
            // a plain back otherwise; both only finish.
            setLeftButtonText(if (fromMine) R.string.comm_mine else R.string.comm_back)
            setOnTitleViewListener(object : TitleViewListener2 {
                override fun onLeftButtonClick() {
                    finish()
                }
            })
        }
    }

    /**
     * Each card is looked up by id in activity_userguide, so a missing id there makes findViewById
     * return null and the apply block fail.
     */
    private fun setupFunctionViews() {
        findViewById<GuideFunctionView>(R.id.guidefunctionview_link).apply {
            setupFunctionView(this, R.drawable.vc_phonelink, Type.LINK)
        }

        findViewById<GuideFunctionView>(R.id.guidefunctionview_transfer).apply {
            setupFunctionView(this, R.drawable.vc_link_start, Type.TRANSFER)
        }

        findViewById<GuideFunctionView>(R.id.guidefunctionview_message).apply {
            setupFunctionView(this, R.drawable.vc_send_message, Type.MESSAGE)
        }

        findViewById<GuideFunctionView>(R.id.guidefunctionview_camera).apply {
            setupFunctionView(this, R.drawable.vc_comm_camera2, Type.CAMERA)
        }

        findViewById<GuideFunctionView>(R.id.guidefunctionview_screenshare).apply {
            setupFunctionView(this, R.drawable.vc_screenshare, Type.SCREEN_SHARE)
        }

        findViewById<GuideFunctionView>(R.id.guidefunctionview_other).apply {
            setImage(IconTinter.tint(R.drawable.vc_userguide_other, R.color.white))
            setOnClickListener {
                val intent = Intent(this@UserGuideActivity, HelpActivity::class.java)
                startActivityWithAnim(intent, 11)
            }
        }
    }

    /**
     * Tints the icon white and captures type in the click lambda, so each card always opens the
     * detail screen for its own topic.
     */
    private fun setupFunctionView(view: GuideFunctionView, imageResId: Int, type: Type) {
        view.apply {
            setImage(IconTinter.tint(imageResId, R.color.white))
            setOnClickListener {
                openDetail(type)
            }
        }
    }

    private fun openDetail(type: Type) {
        GuideDetailActivity.start(this, type)
    }

    companion object {
        /**
         * Shared key: start writes it and initData reads it, so the two must stay identical.
         */
        val extraFromMine = "intent_extra_from_mine"

        fun start(activity: BaseActivity, fromMine: Boolean) {
            val intent = Intent(activity, UserGuideActivity::class.java)
            intent.putExtra(extraFromMine, fromMine)
            activity.startActivityWithAnim(intent, 11)

            // Logged on every call to start, after the launch request, whichever screen called it.
            LogUtil.logMessage("mine_look_help")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_userguide
    }
}
