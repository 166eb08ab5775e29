/*
 * Screen for editing the name and e-mail that go with feedback. initViews creates the
 * FbsViewModel, whose userInfo LiveData fills both input fields once the stored values arrive.
 * initData wires the title click and sets the e-mail field's keyboard type. Leaving by back press
 * or by the title click saves both fields through the view model before the activity closes. The
 * layout comes from the recorder module's resources.
 */
package com.brivanix.kuaiya.web.ui.feedback.setting

import android.text.InputType

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.feature.LogUtil

import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.view.itemview.InputItemView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener

class FbsActivity : BaseActivity() {
    private lateinit var mFbsViewModel: FbsViewModel
    override fun getLayoutId(): Int {
        return com.brivanix.kuaiya.recorder.R.layout.activity_feedback_setting
    }

    override fun initViews() {
        initViewModel()
    }

    override fun initData() {
        initTitleView()
        // The text class combined with the e-mail variation makes the keyboard suited to e-mail
        // input.
        findViewById<InputItemView>(R.id.inputitemview_email).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
    }

    protected fun initTitleView() {
        findViewById<TitleView>(R.id.titleview).setOnTitleViewListener(object : TitleViewEmptyListener() {
            override fun onTitleClick() {
                // This goes through this class's onBackPressed, so a title click also saves the
                // fields, and the log line runs after the save.
                onBackPressed()
                LogUtil.logMessage("feedback_save_email")
            }
        })
    }

    /**
     * Called from initViews, so the view model exists before any back press can use it.
     */
    protected fun initViewModel() {
        mFbsViewModel = ViewModelProvider(this).get(FbsViewModel::class.java)
        mFbsViewModel.userInfo.observe(this, Observer {
            // A null UserInfo clears both fields by passing null.
            findViewById<InputItemView>(R.id.inputitemview_name).setInput(it?.mName)
            findViewById<InputItemView>(R.id.inputitemview_email).setInput(it?.mEmail)
        })
    }

    override fun onBackPressed() {
        // Saves the entered name and e-mail when leaving the screen
        mFbsViewModel.saveUserInfo(findViewById<InputItemView>(R.id.inputitemview_name).getInput(),
                findViewById<InputItemView>(R.id.inputitemview_email).getInput())
        // The save runs before super, so both fields are read before the activity finishes.
        super.onBackPressed()
    }
}
