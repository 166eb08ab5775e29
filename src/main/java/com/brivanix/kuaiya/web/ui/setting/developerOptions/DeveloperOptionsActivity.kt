/*
 * Settings screen holding a switch that reads and writes the isEea flag in SettingPreferences,
 * plus an item that opens LookFeedbackActivity. initData wires the title bar's back button, the
 * switch, an empty hook and the feedback item, one after another.
 */
package com.brivanix.kuaiya.web.ui.setting.developerOptions

import android.content.Intent
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.feedback.lookfeedback.LookFeedbackActivity
import com.brivanix.kuaiya.web.ui.setting.SettingPreferences
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView

class DeveloperOptionsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_developer_options

    override fun initData() {
        initTitleView()
        initEEA()
        initEmpty()
        initFeedback()
    }

    private fun initFeedback(){
        findViewById<ItemView>(R.id.itemview_feedback).setOnClickListener {
            val intent = Intent(this, LookFeedbackActivity::class.java)
            startActivityWithAnim(intent, 11)
        }
    }


    private fun initEEA() {
        val itemview_eea = findViewById<SwitchItemView>(R.id.itemview_eea)
        // The stored value is applied before the listener is attached, so setting the initial
        // state never writes back to preferences; each later toggle stores the new state
        // immediately.
        itemview_eea.isChecked = SettingPreferences.getInstance().isEea
        itemview_eea.setOnSwitchCheckedChangeListener { _, isChecked ->
            SettingPreferences.getInstance().isEea = isChecked
        }
    }

    private fun initEmpty() {

    }


    protected fun initTitleView() {
        findViewById<TitleView>(R.id.titleview).setOnTitleViewListener(object : TitleViewEmptyListener() {
            override fun onBackClick() {
                // The title bar's back arrow goes through onBackPressed, so it acts the same as
                // the system back key.
                onBackPressed()
            }
        })
    }
}
