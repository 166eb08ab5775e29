/*
 * Settings screen for file browsing, with a switch that stores and logs whether hidden files are
 * shown and a row that grants or withdraws access to an outer SD card. initData wires both rows
 * from SettingsPrefs and SdCardAuthorizer. Clicks on the SD card row go through onClick to either
 * an authorization guide or a cancel confirmation. Tree-picker results are handed to
 * SdCardAuthorizer in onActivityResult, and its callbacks update the row's description. The static
 * showSdcardAuthTipDialog opens this screen with the from-setting extra set to false, which
 * initViews turns into back text in the title bar.
 */
package com.brivanix.kuaiya.web.ui.setting.filemanage;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.storage.StorageVolumes;
import app.toast.ToastUtils;
import app.feature.LogUtil;
import app.filescan.util.SdCardAuthorizer;
import app.settings.prefs.SettingsPrefs;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.base.documentfile.SdcardVolume;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.dialog.recyclerview.RecyclerViewDialog;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsGridLayoutManager;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

public class FileManageSettingActivity extends BaseActivity {

    private TitleView titleView;
    private SwitchItemView showHiddenFileSwitch;
    private ItemView accessOuterSdcardItem;
    private TextView accessOuterSdcardText;
    /**
     * True unless the launching intent carries the extra as false, which is what
     * showSdcardAuthTipDialog sends.
     */
    private boolean fromSetting;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_filemanage;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // With no intent, fromSetting keeps its field default of false and the title bar takes the
        // back-text form.
        if (intent != null) {
            // A missing extra defaults to true, which is the settings-screen case.
            fromSetting = intent.getBooleanExtra("intent_data_from_setting", true);
        }
        // opened from the sdcard tip dialog instead of the settings screen
        if (!fromSetting) {
            // titleView is assigned only in initTitleView, called from initData, so this branch
            // relies on initData having run before initViews.
            titleView.setLeftArrowVisible(false);
            titleView.setLeftButtonText(R.string.comm_back);
        }
    }

    @Override
    public void initData() {
        initTitleView();

        showHiddenFileSwitch = findViewById(R.id.switchitemview_showhiddenfile);
        boolean isShowHiddenFile = SettingsPrefs.getInstance().isShowHiddenFile();
        // The stored value is applied before the listener is attached, so this restore does not
        // pass through the save-and-log listener below.
        showHiddenFileSwitch.setChecked(isShowHiddenFile);
        showHiddenFileSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsPrefs.getInstance().setShowHiddenFile(isChecked);
                LogUtil.logMessage(isChecked ? "setting_filemanage_showhiddenfile" : "setting_filemanage_hidehiddenfile");
            }
        });

        // An exception while setting up the SD card row is only printed, leaving the row and
        // caption in whatever state was reached.
        try {
            accessOuterSdcardItem = (ItemView) findViewById(R.id.itemview_accessoutersdcard);
            accessOuterSdcardText = (TextView) findViewById(R.id.textview_accessoutersdcard);
            // Row and caption stay visible only when tree URIs are supported and
            // hasMultipleVolumes is true; both other cases hide them.
            if (SdcardVolume.treeUriSupported) {
                if (!StorageVolumes.getInstance().hasMultipleVolumes()) {
                    accessOuterSdcardItem.setVisibility(View.GONE);
                    accessOuterSdcardText.setVisibility(View.GONE);
                } else {
                    // Shows the authorized text when needsAuthorizationForDefault is false,
                    // otherwise passes -1 instead of a string resource.
                    accessOuterSdcardItem.setDesc(SdCardAuthorizer.needsAuthorizationForDefault() ? -1 : R.string.comm_authed);
                    accessOuterSdcardItem.setOnClickListener(this);
                }
            } else {
                accessOuterSdcardItem.setVisibility(View.GONE);
                accessOuterSdcardText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handed to SdCardAuthorizer, which answers through one of three
        // callbacks; other codes get just the superclass handling.
        if (requestCode == 2) {
            SdCardAuthorizer.onTreePickerResult(resultCode, data, new SdCardAuthorizer.AuthCallback() {

                @Override
                public void onFinished() {
                    accessOuterSdcardItem.setDesc(-1);
                }

                @Override
                public void onDenied() {
                    ToastUtils.showResToast(R.string.comm_sdcard_auth_error);
                    accessOuterSdcardItem.setDesc(-1);
                }

                @Override
                public void onSuccess() {
                    ToastUtils.showResToast(R.string.comm_auth_success);
                    accessOuterSdcardItem.setDesc(R.string.comm_authed);
                    LogUtil.logMessage("setting_filemanage_enable_accessoutersdcard");
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.itemview_accessoutersdcard) {
            onAccessSdcardClick();
        }
    }

    /**
     * Works as a toggle: while authorization is still needed the guide offers to grant it,
     * otherwise the cancel dialog offers to withdraw it.
     */
    private void onAccessSdcardClick() {
        if (SdCardAuthorizer.needsAuthorizationForDefault()) {
            showAuthGuideDialog();
        } else {
            showCancelAuthDialog();
        }
    }

    private void showAuthGuideDialog() {
        // Lists the steps from AuthStepProvider in a two-column grid; the right button opens the
        // tree picker through SdCardAuthorizer.
        RecyclerViewDialog.RecyclerViewDialogBuilder builder = new RecyclerViewDialog.RecyclerViewDialogBuilder(this);
        builder.setTitle(R.string.comm_auth_access);
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_auth_goto_auth, DialogButtonStyle.BLUE, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SdCardAuthorizer.openTreePicker(FileManageSettingActivity.this);
            }
        });
        BaseRecyclerAdapter<AuthStep> adapter = new AuthStepAdapter(this);
        adapter.addItems(AuthStepProvider.INSTANCE.createAuthSteps());
        builder.setAdapter(adapter);
        builder.setLayoutManager(new WsGridLayoutManager(this, 2));
        builder.show();
    }

    private void showCancelAuthDialog() {
        // Red-styled confirmation before withdrawing; on confirm SdCardAuthorizer.onFinished runs,
        // then the description drops to -1 and the event is logged.
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);

        builder.setTitle(R.string.comm_auth_cancel);
        builder.setMessageResId(R.string.comm_sdcard_auth_cancel_tip);
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SdCardAuthorizer.onFinished();
                accessOuterSdcardItem.setDesc(-1);
                LogUtil.logMessage("setting_filemanage_disable_accessoutersdcard");
            }
        });
        builder.show();
    }

    /**
     * Static entry point for other activities. On confirm it starts this screen with the
     * from-setting extra false and animation type 12.
     */
    public static void showSdcardAuthTipDialog(final BaseActivity activity) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(activity);

        builder.setTitle(R.string.comm_tip);
        builder.setMessageResId(R.string.comm_sdcard_auth_tip);
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.BLUE, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FileManageSettingActivity.class);
                intent.putExtra("intent_data_from_setting", false);
                activity.startActivityWithAnim(intent, 12);
            }
        });
        builder.show();
    }

}
