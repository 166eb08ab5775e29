package com.brivanix.kuaiya.web.ui.aboutus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.feature.ChannelUtils;
import app.feature.LogUtil;
import app.async.WeakAsyncTask;
import app.env.TaskExecutor;
import app.layout.LocaleUtils;
import app.res.drawable.LinkOpener;
import app.text.TextViews;
import app.toast.ToastUtils;
import app.update.UpdateChecker;
import app.update.VersionInfo;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.aboutus.versionchange.VersionChangeActivity;
import com.brivanix.kuaiya.web.ui.aboutus.versionchange.VersionHistoryStore;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.gdpr.GdprActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;
import com.google.ads.consent.ConsentInformation;

import app.network.NetworkState;

public class AboutUsActivity extends BaseActivity {

    private TextView versionNameView;
    private ItemView updateItem;
    private ItemView historyVersionItem;
    private ImageView logoView;
    private ItemView bdItem;
    private TextView gdprView;

    private TextView useStatementView;

    private TextView privacyStatementView;

    private ItemView websiteItem;
    private TextView copyrightView;
    private TitleView titleView;

    private String websiteUrl;

    public static void start(BaseActivity activity) {
        activity.startActivityForResultWithAnim(
                new Intent(activity, AboutUsActivity.class),
                8,
                11);
    }

    /**
     * Runs the update check off the main thread and holds the item only weakly, so a closed screen
     * is not kept alive by a pending check.
     */
    private static class UpdateCheckTask extends WeakAsyncTask<ItemView, Void, Void, Boolean> {
        private UpdateCheckTask(ItemView itemView) {
            super(itemView);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Returns early when the item has already been released, so no lookup is done for a
            // gone screen.
            ItemView updateItem = getTarget();
            if (updateItem == null) {
                return Boolean.FALSE;
            }

            final VersionInfo versionInfo = UpdateChecker.getInstance().readNewVersion();
            // A missing stored version counts as no update; only a strictly higher version code
            // counts as newer.
            if (versionInfo != null
                    && versionInfo.versionCode > PackageUtils.getCurrentVersionCode()) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }

        @Override
        protected void onResult(Boolean result) {
            // The target is read again here and used without a null check, because the item can be
            // released between the background step and the result.
            ItemView updateItem = getTarget();

            if (result) {
                updateItem.setDesc(R.string.comm_update_available);
            } else {
                // Clears any earlier "update available" text, since this runs on every resume.
                updateItem.setDesc("");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    public void initViews() {
        versionNameView.setText(String.format(getString(R.string.aboutus_version_num), PackageUtils.getCurrentVersionName()));
        // Picks the Simplified Chinese site by default and switches to the global site for every
        // other locale.
        websiteUrl = "http://www.site-cn.example";
        if (!LocaleUtils.isSimplifiedChinese()) {
            websiteUrl = "http://www.site-global.example";
        }
    }

    @Override
    public void initData() {
        initTitleView();

        logoView = (ImageView) findViewById(R.id.imageview_logo);
        logoView.setOnClickListener(this);

        versionNameView = (TextView) findViewById(R.id.textview_version_name);
        copyrightView = (TextView) findViewById(R.id.textview_copyright_1);
        copyrightView = (TextView) findViewById(R.id.textview_copyright_2);
        copyrightView.setText(R.string.aboutus_copyright_2_airpush);

        updateItem = (ItemView) findViewById(R.id.itemview_update);
        updateItem.setOnClickListener(this);
        historyVersionItem = (ItemView) findViewById(R.id.itemview_history_version);
        historyVersionItem.setOnClickListener(this);
        websiteItem = (ItemView) findViewById(R.id.itemview_view_website);
        websiteItem.setOnClickListener(this);
        bdItem = (ItemView) findViewById(R.id.itemview_bd);
        bdItem.setOnClickListener(this);
        useStatementView = (TextView) findViewById(R.id.textview_use_statement);
        useStatementView.setOnClickListener(this);
        TextViews.underlineText(useStatementView);
        privacyStatementView = (TextView) findViewById(R.id.textview_privacy_statement);
        privacyStatementView.setOnClickListener(this);
        TextViews.underlineText(privacyStatementView);

        // The website item and the use statement are hidden, so their click cases only run if they
        // are made visible again.
        websiteItem.setVisibility(View.GONE);
        useStatementView.setVisibility(View.GONE);


        // The consent lookup only runs when memory is not low; otherwise the ad settings entry
        // stays in its layout state.
        if (AdMobHelper.INSTANCE.isNotLowMemory()) {
            setupGdprEntry();
        }

        // The default channel never shows the update entry.
        if (ChannelUtils.isDefaultChannel()) {
            updateItem.setVisibility(View.GONE);
        }
    }

    // Reads the consent state off the main thread and shows the ad settings entry if needed.
    private void setupGdprEntry() {
        gdprView = findViewById(R.id.textview_gdpr);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Emits the single consent flag and then completes. The subscribe and observe
                // calls below run this on the shared executor and deliver the result back on the
                // main thread.
                emitter.onNext(ConsentInformation.getInstance(AboutUsActivity.this).isRequestLocationInEeaOrUnknown());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isEeaUser) {
                // The entry is made visible and clickable only when the flag is true, and nothing
                // is done when it is false.
                if (isEeaUser) {
                    gdprView.setVisibility(View.VISIBLE);
                    gdprView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GdprActivity.Companion.start(AboutUsActivity.this);
                            LogUtil.logMessage("aboutus_ad_setting");
                        }
                    });
                    TextViews.underlineText(gdprView);
                }
            }
        });
    }

    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setLeftButtonText(R.string.comm_more);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
    }

    private void openUpdatePage() {
        startActivityWithAnim(new Intent(this, UpdateActivity.class),
                11);
    }

    private void openVersionHistoryPage() {
        startActivityWithAnim(new Intent(this, VersionChangeActivity.class),
                11);
        LogUtil.logMessage("setting_aboutus_historyversion");
    }

    private void openBdPage() {
        startActivityWithAnim(new Intent(this, BdActivity.class),
                11);
        LogUtil.logMessage("setting_aboutus_bd");
    }

    private int logoClickCount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemview_view_website:
                LinkOpener.openTitledPage(websiteUrl);
                LogUtil.logMessage("setting_aboutus_officialweb");
                break;
            case R.id.itemview_update:
                handleUpdateClick();
                break;
            case R.id.itemview_history_version:
                openVersionHistoryPage();
                break;
            case R.id.itemview_bd:
                openBdPage();
                break;
            // The counter is never reset, so the toast shows on taps 10, 20, 30 and so on for as
            // long as this screen lives.
            case R.id.imageview_logo:
                // Every tenth tap on the logo shows the channel name.
                logoClickCount++;
                if (logoClickCount % 10 == 0) {
                    ToastUtils.showToast(ChannelUtils.getChannel());
                }
                break;
            case R.id.textview_use_statement:
                if (LocaleUtils.isChinese()) {
                    LinkOpener.openTitledPage(getString(R.string.statement_use_url_webshare_cn));
                } else {
                    LinkOpener.openTitledPage(getString(R.string.statement_use_url_webshare));
                }
                LogUtil.logMessage("aboutus_use_statement");
                break;
            case R.id.textview_privacy_statement:
                // Both locales open the same page and log the same event.
                if (LocaleUtils.isChinese()) {
                    LinkOpener.openTitledPage(getString(R.string.statement_privacy_url_airpush));
                    LogUtil.logMessage("aboutus_privacy_statement");
                } else {
                    LinkOpener.openTitledPage(getString(R.string.statement_privacy_url_airpush));
                    LogUtil.logMessage("aboutus_privacy_statement");
                }
                break;
            default:

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        websiteUrl = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the update hint and the badge refresh after returning from the
        // update or history pages.
        startUpdateCheck();
        updateHistoryBadge();
    }

    private void startUpdateCheck() {
        // Errors when starting the task are caught so that a failed check never stops the screen
        // from resuming.
        try {
            new UpdateCheckTask(updateItem).executeOnExecutor(TaskExecutor.getInstance().getExecutor());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void updateHistoryBadge() {
        boolean seen = VersionHistoryStore.getInstance().getSeenVersionHistory();
        historyVersionItem.showBadge(!seen);
    }

    private void handleUpdateClick() {
        // When online, the update page is opened and does its own check. When offline, it opens
        // only if the stored version info is already newer than the installed one.
        if (NetworkState.isConnected()) {
            openUpdatePage();
        } else {
            VersionInfo versionInfo = UpdateChecker.getInstance().readNewVersion();
            if (versionInfo != null
                    && versionInfo.versionCode > PackageUtils.getCurrentVersionCode()) {
                openUpdatePage();
            } else {
                ToastUtils.showResToast(R.string.comm_network_error);
            }
        }
    }
}
