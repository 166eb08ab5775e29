/*
 * The help screen: initData binds the title bar, four general items and five problem items, with
 * this activity as the click listener for all of them. onClick then does one of three things:
 * shows a message dialog with an answer string, opens the guide in its return-to-caller mode, or
 * opens CommonProblemActivity for one problem topic.
 */
package com.brivanix.kuaiya.web.ui.help;

import android.content.Intent;
import android.view.View;

import app.feature.LogUtil;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.guide.GuideActivity;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

/**
 * Description：帮助页
 */
public class HelpActivity extends BaseActivity {

    private TitleView titleView;
    private ItemView appDescItem;
    private ItemView appFunctionItem;
    private ItemView appUseItem;
    private ItemView lookGuideItem;

    private ItemView problemLinkItem;
    private ItemView problemSendItem;
    private ItemView problemCameraItem;
    private ItemView problemFileManagerItem;
    private ItemView problemMultiLanguageItem;


    /**
     * The type number and extra key must match what CommonProblemActivity reads: 0 connection, 1
     * send, 2 camera, 3 file manager, 4 multi-language.
     */
    private void openProblemActivity(int type) {
        Intent intent = new Intent(this, CommonProblemActivity.class);
        intent.putExtra("intent_data_problem_type", type);
        startActivityWithAnim(intent, 11);
    }

    private void bindMenuItems() {
        appDescItem = (ItemView) findViewById(R.id.itemview_app_desc);
        appDescItem.setOnClickListener(this);
        appFunctionItem = (ItemView) findViewById(R.id.itemview_app_function);
        appFunctionItem.setOnClickListener(this);
        appUseItem = (ItemView) findViewById(R.id.itemview_app_use);
        appUseItem.setOnClickListener(this);

        lookGuideItem = (ItemView) findViewById(R.id.itemview_look_guide);
        lookGuideItem.setOnClickListener(this);
    }

    private void bindProblemItems() {
        problemLinkItem = (ItemView) findViewById(R.id.itemview_problem_link);
        problemLinkItem.setOnClickListener(this);
        problemSendItem = (ItemView) findViewById(R.id.itemview_problem_send);
        problemSendItem.setOnClickListener(this);
        problemCameraItem = (ItemView) findViewById(R.id.itemview_problem_camera);
        problemCameraItem.setOnClickListener(this);
        problemFileManagerItem = (ItemView) findViewById(R.id.itemview_problem_filemanager);
        problemFileManagerItem.setOnClickListener(this);
        problemMultiLanguageItem = (ItemView) findViewById(R.id.itemview_problem_multi_language);
        problemMultiLanguageItem.setOnClickListener(this);
    }

    private void openGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        // false makes GuideActivity finish back to this screen rather than starting HomeActivity,
        // and keeps its back key a plain finish.
        intent.putExtra("data_goto_home_activity", false);
        startActivityWithAnim(intent, 11);

        // The event is logged after the launch call, so it is recorded every time the guide is
        // opened from here.
        LogUtil.logMessage("setting_aboutus_lookguide");
    }

    /**
     * Same dialog shape as in CommonProblemActivity: tip title, the given message and one confirm
     * button with no listener.
     */
    private void showMessageDialog(int resid) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        builder.setTitle(R.string.comm_tip);
        builder.setMessageResId(resid);
        builder.setMiddleButton(R.string.comm_sure, DialogButtonStyle.PRESS_BLUE, null);
        builder.show();
    }


    @Override
    public void initData() {
        // All view binding happens in initData, since this class does not override initViews; the
        // title bar must be found before its listener is set.
        initTitleView();
        bindMenuItems();
        bindProblemItems();
    }

    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        // Only the back click is wired here; the title text is not set in this class.
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {

            @Override
            public void onBackClick() {
                HelpActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemview_app_desc:
                // The three general items each open a dialog holding their matching answer string.
                showMessageDialog(R.string.help_A1);
                break;
            case R.id.itemview_app_function:
                showMessageDialog(R.string.help_A2);
                break;
            case R.id.itemview_app_use:
                showMessageDialog(R.string.help_A3);
                break;

            case R.id.itemview_look_guide:
                openGuide();
                break;

            case R.id.itemview_problem_link:
                // These five cases pass 0 to 4 in the same order as the topics listed for
                // openProblemActivity.
                openProblemActivity(0);
                break;
            case R.id.itemview_problem_send:
                openProblemActivity(1);
                break;
            case R.id.itemview_problem_camera:
                openProblemActivity(2);
                break;
            case R.id.itemview_problem_filemanager:
                openProblemActivity(3);
                break;
            case R.id.itemview_problem_multi_language:
                openProblemActivity(4);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

}
