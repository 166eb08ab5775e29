/*
 * Shows the installed version, checks for a newer one and offers to install it. After creation a
 * listener is registered with UpdateManager through the event listener proxy, and
 * UpdateChecker.checkForUpdate(true) starts the check. Each callback returns at once when finished
 * is set and otherwise moves its work to the UI thread. When a callback gets no usable info,
 * checkForUpdate falls back to the locally stored version. The chosen VersionInfo is kept in a
 * field that showUpdateInfo displays and the update button passes to installUpdate.
 */
package com.brivanix.kuaiya.web.ui.aboutus;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.update.UpdateChecker;
import app.update.UpdateManager;
import app.update.VersionInfo;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

public class UpdateActivity extends BaseActivity {
    private ItemView currentVersionItem;
    private TextView checkStateView;
    private LinearLayout updateInfoLayout;
    private TextView updateInfoView;
    private WsButton updateButton;
    private TitleView titleView;

    /**
     * Version shown and installed by the button. onUpdateAvailable sets it for a newer version,
     * and checkForUpdate sets it to whatever is stored, including null.
     */
    private VersionInfo versionInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    public void initData() {
        initTitleView();

        currentVersionItem = (ItemView) findViewById(R.id.itemview_current_version);
        currentVersionItem.setTitle(
                String.format(
                        getString(R.string.comm_update_current_version),
                        PackageUtils.getCurrentVersionName()));

        checkStateView = (TextView) findViewById(R.id.textview_check_state);

        updateInfoLayout = (LinearLayout) findViewById(R.id.layout_update_info);
        updateInfoView = (TextView) findViewById(R.id.textview_update_info);
        updateButton = (WsButton) findViewById(R.id.button_update);
        updateButton.setOnClickListener(this);
        updateButton.setBg(R.drawable.comm_button_rz_gradient_bg);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The listener is registered before the check is started below, so it is in place before
        // the check can report; its callbacks use views found in initData.
        getEventListenerProxy().register(UpdateManager.getInstance(), new UpdateManager.UpdateListener() {
            @Override
            public void onStart() {
                if (finished) {
                    return;
                }

                // onStart puts the network-error text in the status line and tries the stored
                // version, which replaces that text with the new version details when the stored
                // version is newer.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkStateView.setText(R.string.comm_network_error);
                        checkForUpdate();
                    }
                });

            }

            @Override
            public void onFinish() {
                if (finished) {
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkStateView.setText(R.string.comm_update_checking);
                    }
                });
            }

            @Override
            public void onUpdateAvailable(final VersionInfo info) {
                if (finished) {
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // There are three outcomes. No info shows the error text and tries the
                        // stored version. A code not above the installed one, for example 41
                        // against an installed 41, reports already newest. A higher code is kept
                        // and shown.
                        if (info == null) {
                            checkStateView.setText(R.string.comm_update_get_version_info_error);
                            checkForUpdate();
                        } else if (info.versionCode <= PackageUtils.getCurrentVersionCode()) {
                            checkStateView.setText(R.string.comm_update_already_newest_version);
                        } else {
                            versionInfo = info;
                            showUpdateInfo();
                        }
                    }
                });
            }
        });

        UpdateChecker.checkForUpdate(true);
    }

    // Falls back to the locally stored version info.
    private void checkForUpdate() {
        VersionInfo versionInfo = UpdateChecker.getInstance().readNewVersion();
        // The field is overwritten even when the stored info is null or not newer, so the update
        // button then uses that value.
        this.versionInfo = versionInfo;
        if (versionInfo != null
                && versionInfo.versionCode > PackageUtils.getCurrentVersionCode()) {
            showUpdateInfo();
        }
    }

    private void showUpdateInfo() {
        // Requires versionInfo to be non-null; fills the status with the new version name, shows
        // its description and reveals the info block and the update button.
        checkStateView.setText(String.format(getString(R.string.comm_update_new_version_info), versionInfo.versionName));

        updateInfoView.setText(versionInfo.updateDesc);
        updateInfoLayout.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.VISIBLE);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_update: {
                // The screen closes only when installUpdate reports true; otherwise it stays open.
                if (UpdateChecker.installUpdate(versionInfo, true)) {
                    super.onBackPressed();
                }
            }
            break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        versionInfo = null;
    }
}
