/*
 * Inbox settings screen holding one switch that stores whether received APKs open automatically.
 * initData sets up the title bar first, then loads the stored value into the switch. After that it
 * attaches the listener that saves each change to SettingsPrefs and logs it.
 */
package com.brivanix.kuaiya.web.ui.setting.inbox;

import android.widget.CompoundButton;

import app.feature.LogUtil;
import app.settings.prefs.SettingsPrefs;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

public class InboxSettingActivity extends BaseActivity {

    private TitleView titleView;
    private SwitchItemView autoOpenApkSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_inbox;
    }

    @Override
    public void initData() {
        initTitleView();
        autoOpenApkSwitch = (SwitchItemView) findViewById(R.id.switchitemview_autoopenapk);
        boolean isAutoOpenApk = SettingsPrefs.getInstance().isAutoOpenApk();
        // Restored before the listener exists, so opening the screen writes and logs nothing
        // through this listener.
        autoOpenApkSwitch.setChecked(isAutoOpenApk);
        autoOpenApkSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsPrefs.getInstance().setAutoOpenApk(isChecked);
                // Each direction of the toggle logs its own event name.
                LogUtil.logMessage(isChecked ? "setting_inbox_auto_install" : "setting_inbox_auto_install_disable");
            }
        });
    }


    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        // Back in the title bar behaves like the system back key.
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

        });
    }

}
