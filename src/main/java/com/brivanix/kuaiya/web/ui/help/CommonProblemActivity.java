/*
 * Shows the frequently asked questions for one topic, chosen by an int extra. initData stores the
 * topic in problemType. initViews then sets the matching title, inflates the matching ViewStub and
 * wires that stub's items. Tapping an item opens a one-button message dialog holding the answer
 * text for that item.
 */
package com.brivanix.kuaiya.web.ui.help;

import android.view.View;
import android.view.ViewStub;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

/**
 * Description：常见问题页
 */
public class CommonProblemActivity extends BaseActivity {

    private TitleView titleView;

    // link
    private ItemView linkWlanItem;
    private ItemView linkWifiApItem;
    private ItemView linkWifiDirectItem;
    private ItemView link4gItem;
    private ItemView linkErrorItem;

    // send
    private ItemView sendErrorItem;
    private ItemView sendInBackItem;
    private ItemView multiDownloadFileItem;
    private ItemView sendCannotFindFileItem;
    private ItemView sendCannotParseApkItem;

    // camera
    private ItemView cameraErrorItem;

    // sdcard
    private ItemView sdcardErrorItem;
    private ItemView sdcardCannotFindItem;

    // other
    private ItemView multiLanguageSwitchItem;


    /**
     * Set from the intent in initData: 0 connection, 1 send, 2 camera, 3 file manager, 4
     * multi-language; other values show the generic title and no stub.
     */
    private int problemType;

    /**
     * Only the group for the current problemType is looked up, so item fields of the other groups
     * stay null. The views exist only after inflateStub, so calling this first would make
     * findViewById return null and setOnClickListener throw.
     */
    private void bindItemViews() {
        if (problemType == 0) {
            linkWlanItem = (ItemView) findViewById(R.id.itemview_link_wlan);
            linkWlanItem.setOnClickListener(this);
            linkWifiApItem = (ItemView) findViewById(R.id.itemview_link_wifiap);
            linkWifiApItem.setOnClickListener(this);
            linkWifiDirectItem = (ItemView) findViewById(R.id.itemview_link_wifidirect);
            linkWifiDirectItem.setOnClickListener(this);
            link4gItem = (ItemView) findViewById(R.id.itemview_link_4g);
            link4gItem.setOnClickListener(this);
            linkErrorItem = (ItemView) findViewById(R.id.itemview_link_error);
            linkErrorItem.setOnClickListener(this);

        } else if (problemType == 1) {
            sendErrorItem = (ItemView) findViewById(R.id.itemview_send_error);
            sendErrorItem.setOnClickListener(this);
            sendInBackItem = (ItemView) findViewById(R.id.itemview_send_in_back);
            sendInBackItem.setOnClickListener(this);
            multiDownloadFileItem = (ItemView) findViewById(R.id.itemview_multi_download_file);
            multiDownloadFileItem.setOnClickListener(this);
            sendCannotFindFileItem = (ItemView) findViewById(R.id.itemview_send_cannot_find_file);
            sendCannotFindFileItem.setOnClickListener(this);
            sendCannotParseApkItem = (ItemView) findViewById(R.id.itemview_send_cannot_parse_apk);
            sendCannotParseApkItem.setOnClickListener(this);

        } else if (problemType == 2) {
            cameraErrorItem = (ItemView) findViewById(R.id.itemview_camera_error);
            cameraErrorItem.setOnClickListener(this);

        } else if (problemType == 3) {
            sdcardErrorItem = (ItemView) findViewById(R.id.itemview_sdcard_error);
            sdcardErrorItem.setOnClickListener(this);
            sdcardCannotFindItem = (ItemView) findViewById(R.id.itemview_sdcard_cannot_find);
            sdcardCannotFindItem.setOnClickListener(this);

        } else if (problemType == 4) {
            multiLanguageSwitchItem = (ItemView) findViewById(R.id.itemview_multi_language_switch);
            multiLanguageSwitchItem.setOnClickListener(this);
        }
    }

    /**
     * For a problemType outside 0..4 no stub is found and nothing is inflated, so the page shows
     * only its title.
     */
    private void inflateStub() {
        ViewStub viewStub = null;
        if (problemType == 0) {
            viewStub = (ViewStub) findViewById(R.id.viewstub_linklayout);

        } else if (problemType == 1) {
            viewStub = (ViewStub) findViewById(R.id.viewstub_sendlayout);

        } else if (problemType == 2) {
            viewStub = (ViewStub) findViewById(R.id.viewstub_cameralayout);

        } else if (problemType == 3) {
            viewStub = (ViewStub) findViewById(R.id.viewstub_filemanagerlayout);

        } else if (problemType == 4) {
            viewStub = (ViewStub) findViewById(R.id.viewstub_multilanguagelayout);
        }

        if (viewStub != null) {
            viewStub.inflate();
        }
    }

    /**
     * The single confirm button gets a null listener, so nothing here runs when it is pressed.
     */
    private void showMessageDialog(int resid) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        builder.setTitle(R.string.comm_tip);
        builder.setMessageResId(resid);
        builder.setMiddleButton(R.string.comm_sure, DialogButtonStyle.PRESS_BLUE, null);
        builder.show();
    }

    /**
     * Each topic maps to its own title; any other value, e.g. 7, falls through to
     * help_common_problem.
     */
    private int getTitleId() {
        if (problemType == 0) {
            return R.string.comm_establish_connection;

        } else if (problemType == 1) {
            return R.string.comm_send_file;

        } else if (problemType == 2) {
            return R.string.comm_remote_camera;

        } else if (problemType == 3) {
            return R.string.comm_file_manage;

        } else if (problemType == 4) {
            return R.string.comm_multi_language;
        }

        return R.string.help_common_problem;
    }


    @Override
    public void initViews() {
        // Order matters: the stub must be inflated before bindItemViews can find its items, and
        // both read problemType, which must already be set.
        initTitleView();
        inflateStub();
        bindItemViews();
    }

    @Override
    public void initData() {
        // Read here because initViews relies on it; the base class calls initData first. A
        // missing extra falls back to 0, the connection section.
        problemType = getIntent().getIntExtra("intent_data_problem_type", 0);
    }

    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {

            @Override
            public void onBackClick() {
                // Routes the title bar's back arrow through onBackPressed so it behaves like the
                // system back key.
                CommonProblemActivity.this.onBackPressed();
            }
        });
        titleView.setTitle(getTitleId());
    }

    @Override
    public void onClick(View v) {
        // The switch covers the ids of every topic, but only views bound in bindItemViews have
        // this listener, so in practice only the current topic's cases are reached.
        switch (v.getId()) {
            // 建立连接
            case R.id.itemview_link_wlan:
                showMessageDialog(R.string.comm_problem_link_wlan_desc);
                break;
            case R.id.itemview_link_wifiap:
                showMessageDialog(R.string.comm_problem_link_wifiap_desc);
                break;
            case R.id.itemview_link_wifidirect:
                showMessageDialog(R.string.comm_problem_link_wifidirect_desc);
                break;
            case R.id.itemview_link_4g:
                showMessageDialog(R.string.comm_problem_link_4g_desc);
                break;
            case R.id.itemview_link_error:
                showMessageDialog(R.string.comm_problem_link_error_desc);
                break;

            // 发送
            case R.id.itemview_send_error:
                showMessageDialog(R.string.comm_problem_send_error_desc);
                break;
            case R.id.itemview_send_in_back:
                showMessageDialog(R.string.comm_problem_send_in_back_desc);
                break;
            case R.id.itemview_multi_download_file:
                showMessageDialog(R.string.comm_problem_send_cannot_download_file_desc);
                break;
            case R.id.itemview_send_cannot_find_file:
                showMessageDialog(R.string.comm_problem_send_cannot_find_file_desc);
                break;
            case R.id.itemview_send_cannot_parse_apk:
                showMessageDialog(R.string.comm_problem_send_cannot_parse_apk_desc);
                break;

            // 遥控拍照
            case R.id.itemview_camera_error:
                showMessageDialog(R.string.comm_problem_camera_error_desc);
                break;

            // 文件管理
            case R.id.itemview_sdcard_error:
                showMessageDialog(R.string.comm_problem_sdcard_error_desc);
                break;
            case R.id.itemview_sdcard_cannot_find:
                showMessageDialog(R.string.comm_problem_sdcard_cannot_find_desc);
                break;

            // 多语言切换
            case R.id.itemview_multi_language_switch:
                showMessageDialog(R.string.comm_problem_multi_language_switch_desc);
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_problem;
    }

}
