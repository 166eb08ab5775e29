/*
 * Connection settings screen with up to four switches: auth dialog, auto-open network, Wi-Fi
 * Direct 5G and shake to link. The first three are stored in SettingsPrefs and shake-to-link in
 * SettingPreferences. Every change is written at once and logged with an event name per direction.
 * The network and Wi-Fi Direct rows are made visible, together with their tip texts, only when the
 * version and Wi-Fi Direct checks pass. showWifiDirectTipDialog lets other screens send the user
 * here.
 */
package com.brivanix.kuaiya.web.ui.setting.link;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import app.device.SystemServices;
import app.layout.AndroidVersion;
import app.feature.LogUtil;
import app.settings.prefs.SettingsPrefs;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.setting.SettingPreferences;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

public class LinkSettingActivity extends BaseActivity {
    private TitleView titleView;
    private SwitchItemView authLinkSwitch;
    private SwitchItemView wifiDirect5gSwitch;
    private SwitchItemView autoOpenNetworkSwitch;
    private SwitchItemView shakeToLinkSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_link;
    }

    /**
     * Static helper for other activities, where is5G only selects which tip message is shown.
     * Confirming opens this screen with animation type 12, the value initTitleView checks.
     */
    public static void showWifiDirectTipDialog(final BaseActivity activity, boolean is5G) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(activity);

        builder.setTitle(R.string.comm_wifidirect);
        builder.setMessageResId(is5G ? R.string.link_step_wifidirect_5g_tip : R.string.link_step_wifidirect_2_4g_tip);
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_goto_setting, DialogButtonStyle.BLUE, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LinkSettingActivity.class);
                activity.startActivityWithAnim(intent, 12);
            }
        });
        builder.show();
    }

    @Override
    public void initData() {
        initTitleView();

        authLinkSwitch = (SwitchItemView) findViewById(R.id.switchitemview_authlink);
        authLinkSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsPrefs.getInstance().setShowAuthDialog(isChecked);
                if (isChecked) {
                    LogUtil.logMessage("setting_link_showdialog");
                } else {
                    LogUtil.logMessage("setting_link_hidedialog");
                }
            }
        });
        // Unlike the other switches, the listener is attached before the stored value is applied
        // here.
        authLinkSwitch.setChecked(SettingsPrefs.getInstance().isShowAuthDialog());

        // When the version check fails, this code never makes the row visible, and
        // autoOpenNetworkSwitch stays null; no other method reads it.
        if (!AndroidVersion.isUnsupportedVersion()) {
            autoOpenNetworkSwitch = (SwitchItemView) findViewById(R.id.switchitemview_auto_open_network);
            autoOpenNetworkSwitch.setVisibility(View.VISIBLE);
            findViewById(R.id.textview_auto_open_network_tip).setVisibility(View.VISIBLE);
            autoOpenNetworkSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SettingsPrefs.getInstance().setAutoOpenNetwork(isChecked);
                    if (isChecked) {
                        LogUtil.logMessage("setting_link_auto_open_network_enable");
                    } else {
                        LogUtil.logMessage("setting_link_auto_open_network_disable");
                    }
                }
            });
            autoOpenNetworkSwitch.setChecked(SettingsPrefs.getInstance().isAutoOpenNetwork());
        }

        // Same pattern for the 5G row: shown with its tip only when SystemServices.hasWifiDirect
        // is true. Otherwise wifiDirect5gSwitch stays null and is read nowhere else.
        if (SystemServices.hasWifiDirect(this)) {
            wifiDirect5gSwitch = (SwitchItemView) findViewById(R.id.switchitemview_wifidirect_5g);
            wifiDirect5gSwitch.setVisibility(View.VISIBLE);
            findViewById(R.id.textview_wifidirect_5g_tip).setVisibility(View.VISIBLE);

            wifiDirect5gSwitch.setChecked(SettingsPrefs.getInstance().isWifiDirect5g());
            wifiDirect5gSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SettingsPrefs.getInstance().setWifiDirect5g(isChecked);
                    if (isChecked) {
                        LogUtil.logMessage("setting_link_wifi_direct_5g_enable");
                    } else {
                        LogUtil.logMessage("setting_link_wifi_direct_5g_disable");
                    }
                }
            });
        }

        shakeToLinkSwitch = (SwitchItemView) findViewById(R.id.switchitemview_shake_to_link);
        // Shake-to-link is kept in SettingPreferences rather than SettingsPrefs, so both the read
        // and the write go there.
        shakeToLinkSwitch.setChecked(SettingPreferences.getInstance().isShakeToLink());
        shakeToLinkSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingPreferences.getInstance().setShakeToLink(isChecked);
                if (isChecked) {
                    LogUtil.logMessage("setting_link_shake_enable");
                } else {
                    LogUtil.logMessage("setting_link_shake_disable");
                }
            }
        });
    }

    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        // Back in the title bar runs onBackPressed.
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

        });
        // Type 12 is the value showWifiDirectTipDialog passes when starting this screen; in that
        // case the arrow is replaced by back text.
        if (enterAnimType == 12) {
            titleView.setLeftButtonText(R.string.comm_back);
            titleView.setLeftArrowVisible(false);
        }
    }

}
