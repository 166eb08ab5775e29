/*
 * Settings screen that chooses between 3 and 4 images per grid row, stored as imageGridNum in
 * SettingPreferences. Two GridNumView previews act as the choices. A click stores the value,
 * refreshes the tip text and check marks through updateSelection, and logs the number chosen.
 * updateSelection also runs once at startup, so the screen shows the saved value.
 */
package com.brivanix.kuaiya.web.ui.setting.imagegrid

import android.view.View

import app.feature.LogUtil

import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R.id
import com.brivanix.kuaiya.web.ui.setting.SettingPreferences
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener
import android.widget.ImageView
import android.widget.TextView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView

class ImageGridSettingActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_setting_imagegrid

    override fun initData() {
        initTitleView()
        initGridNumClicks()
        updateSelection()
    }

    private fun initGridNumClicks() {
        // Only the four preview needs setNum; the three preview relies on GridNumView's default of
        // 3.
        findViewById<GridNumView>(id.gridNumView_four).setNum(4)
        findViewById<GridNumView>(id.gridNumView_three).setOnClickListener {
            SettingPreferences.getInstance().imageGridNum = 3
            updateSelection()
            LogUtil.logNumber("setting_image_grid_num", 3)

        }
        findViewById<GridNumView>(id.gridNumView_four).setOnClickListener {
            SettingPreferences.getInstance().imageGridNum = 4
            updateSelection()
            LogUtil.logNumber("setting_image_grid_num", 4)
        }
    }

    private fun updateSelection() {
        // Any stored value other than 3 is shown as the four option being selected.
        val isThreeNum = SettingPreferences.getInstance().imageGridNum == 3
        findViewById<TextView>(R.id.textview_tip).setText(if (isThreeNum) R.string.setting_imagegrid_three else R.string.setting_imagegrid_four)
        // INVISIBLE rather than GONE keeps the hidden check mark's space, so the layout does not
        // shift when the selection changes.
        findViewById<ImageView>(R.id.imageview_select_three).visibility = if (isThreeNum) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.imageview_select_four).visibility = if (isThreeNum) View.INVISIBLE else View.VISIBLE
    }


    protected fun initTitleView() {
        findViewById<TitleView>(R.id.titleview).setOnTitleViewListener(object : TitleViewEmptyListener() {
            // The back arrow goes through onBackPressed, so it acts like the system back key.
            override fun onBackClick() {
                onBackPressed()
            }
        })
    }

}
