/*
 * Runs the home screen, which holds a title, a record button, a button that opens MineActivity,
 * and a share banner that appears only when a package check passes. A record tap first asks for
 * storage permission and then hands off to an activity-scoped ScreenRecordViewModel, which
 * initViewModel creates during initViews. onResume and onNewIntent ask that view model to refresh.
 * A language-change listener re-applies the localized texts. The back key exits only on a second
 * press within 2500 ms, and destroying the activity outside a configuration change shuts shared
 * components down and ends the process.
 */
package com.brivanix.kuaiya.web.ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.device.SystemServices;
import app.resource.ResourceUtil;
import app.drawable2.StateDrawables;
import app.update.UpdateChecker;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.application.AppInitializer;
import com.brivanix.kuaiya.web.ui.mine.MineActivity;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguagePrefs;
import com.brivanix.kuaiya.web.ui.screenRecord.ScreenRecordViewModel;
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewListener;
import com.brivanix.kuaiya.web.ui.view.admob.send.SendMixAdWrapperView;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams;
import com.brivanix.kuaiya.ws.component.gdpr.GdprHelper;
import com.brivanix.kuaiya.ws.component.view.ShareView;
import com.brivanix.kuaiya.ws.component.view.ShareViewListener;

public class HomeActivity extends BaseActivity {
    /**
     * Hidden while the floating control view is on screen and made visible again when it is
     * removed, through the listener given in startScreenRecord.
     */
    private ImageView recordButton;
    private ImageView moreButton;
    private TextView titleView;
    private ShareView shareView;
    /**
     * Zero means no first press is pending; handleBackPress sets it only after the exit hint toast
     * was shown.
     */
    private long lastBackPressTime = 0;
    /**
     * Kept so that the confirming second press can cancel the hint before the activity goes away.
     */
    private Toast exitToast;
    /**
     * Null until initViewModel runs, which is why onResume and onNewIntent check it before use.
     */
    private ScreenRecordViewModel screenRecordViewModel;

    // ==================== 函数区 ====================

    private void startScreenRecord() {
        // The projection request is reached only from onGranted, so a user who refuses storage
        // access never gets to the screen-capture prompt.
        requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ResourceUtil.getText(R.string.permission_explain_external_storage_screen_projection),
                new PermissionCallback() {
            @Override
            public void onGranted(String... permissions) {
                // The listener keeps the record button invisible for exactly the time the control
                // view exists, using INVISIBLE so the layout does not shift.
                screenRecordViewModel.requestProjectionPermission(
                        HomeActivity.this,
                        new ControlViewListener() {
                            @Override
                            public void onControlViewShown() {
                                recordButton.setVisibility(View.INVISIBLE);// 显示控制view时,隐藏录制按钮
                            }

                            @Override
                            public void onControlViewRemoved() {
                                recordButton.setVisibility(View.VISIBLE);// 移除控制view时,显示录制按钮
                            }
                        });
            }

            // Denial is ignored: no message is shown and the record button stays as it was.
            @Override
            public void onDenied(String... permissions) {
            }
        });
    }

    private void shareByZapya() {
        try {
            String packageName = getApplicationInfo().packageName;
            // The URI carries this app's package name, for example a package "a.b" gives a pkg
            // query value of "a.b".
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("zapya://send/?pkg=" + packageName));
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Failed to share by Zapya.  Zapya is not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True if either sharing package is present at or above its minimum versionCode: 216 for
     * "com.brivanix.kuaiya" and 215 for "com.brivanix.kuaiya.play". A missing package throws,
     * which is logged and treated as not installed.
     */
    private boolean isZapyaInstalled() {
        try {
            PackageInfo pi;
            pi = SystemServices.getPackageManager().getPackageInfo("com.brivanix.kuaiya", PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            if (pi != null && pi.versionCode >= 216) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the first package is absent or below its minimum version.
        try {
            PackageInfo pi;
            pi = SystemServices.getPackageManager().getPackageInfo("com.brivanix.kuaiya.play", PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            if (pi != null && pi.versionCode >= 215) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // ==================== 重写区 ====================

    public boolean shouldShowBanner() {
        return true;
    }
    
    public boolean isPremium() {
        return false;
    }
    
    /**
     * Consent collection is skipped entirely when AdMobHelper reports low memory; initViewModel
     * comes last, so the view model exists once initViews returns.
     */
    @Override
    protected void initViews() {
        super.initViews();
        UpdateChecker.checkForUpdate(false);
        if (AdMobHelper.INSTANCE.isNotLowMemory()) {
            GdprHelper.INSTANCE.collectConsent(this);
        }
        initViewModel();
    }

    @Override
    protected void initData() {
        bindViews();
        // The banner keeps its layout-defined visibility unless the package check passes, in which
        // case it is shown and its three texts are filled in.
        shareView = (ShareView) findViewById(R.id.share_by_zapya_view);
        shareView.setListener(new ShareViewListener() {
            @Override
            public void onActionClick() {
                shareByZapya();
            }
        });
        if (isZapyaInstalled()) {
            shareView.setVisibility(View.VISIBLE);
            shareView.setText(R.string.share_by_zapya_title, R.string.share_by_zapya_des, R.string.share_by_zapya_action);
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Registered through the event listener proxy; on each language change the title, the ad
        // wrapper and the banner texts are reloaded from resources.
        getEventListenerProxy().register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean isChanged) {
                titleView.setText(com.brivanix.kuaiya.recorder.R.string.app_name);
                // Looked up on each event rather than cached in a field.
                SendMixAdWrapperView sendMixAdWrapperView = (SendMixAdWrapperView) findViewById(R.id.sendMixAdWrapperView);
                sendMixAdWrapperView.onLanguageChanged();
                // Guards the case where initData has not yet assigned shareView when the event
                // arrives.
                if (shareView != null) {
                    shareView.setText(R.string.share_by_zapya_title, R.string.share_by_zapya_des, R.string.share_by_zapya_action);
                }
            }
        });
    }

    @Override
    protected int getFinishAnimationType() {
        return 23;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Calls super.onBackPressed directly so this class's onBackPressed override, which routes to
     * handleBackPress, is bypassed; both Exception and Error are caught and logged.
     */
    protected void handleBackPressSafely() {
        try {
            super.onBackPressed();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected void bindViews() {
        // 标题
        titleView = (TextView) findViewById(R.id.textview_title);

        // 录制按钮
        recordButton = (ImageView) findViewById(R.id.imageview_record);
        // The record and more icons are the same kind of vector drawable tinted white.
        recordButton.setImageDrawable(StateDrawables.createTintedVector(R.drawable.vc_comm_record, R.color.white));
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScreenRecord();
            }
        });
        // 更多按钮
        moreButton = (ImageView) findViewById(R.id.imageview_more);
        moreButton.setImageDrawable(StateDrawables.createTintedVector(R.drawable.vc_comm_more, R.color.white));
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MineActivity.class);
                startActivityWithAnim(intent, 12);
            }
        });
        // 更多按钮的角标
        ImageView badgeMore = (ImageView) findViewById(R.id.badge_more);
    }

    protected void initViewModel() {
        // The params object carries the Application into the ScreenRecordViewModel constructor.
        AppViewModelParams params = new AppViewModelParams();
        params.application = getApplication();

        // The factory ignores modelClass and builds a ScreenRecordViewModel; the unchecked cast
        // holds because get below asks for that class.
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                //noinspection unchecked
                return (T) new ScreenRecordViewModel(params);
            }
        };
        // Scoped to this activity, so the same instance survives configuration changes and the
        // factory runs only when none exists yet; RecordFragment asks the same owner for the same
        // class.
        screenRecordViewModel = new ViewModelProvider(this, factory).get(ScreenRecordViewModel.class);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both calls come before super.onCreate, so they precede everything the base class does
        // during creation.
        ActivityTracker.setCurrentActivity(this);
        LanguagePrefs.applyLanguageIfChanged();
        super.onCreate(savedInstanceState);
    }

    /**
     * App退出入口
     */
    @Override
    protected void onDestroy() {
        // Destroying this activity is the app's exit point, unless a configuration change such as
        // a rotation recreates it. Shared components are shut down, then the whole process is
        // killed, so nothing survives in the background after the home screen goes away.
        super.onDestroy();
        if (isChangingConfigurations()) {
            return;
        }
        AppInitializer appInitializer = new AppInitializer();
        appInitializer.shutdown();
        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Asks the view model to reload whenever the activity receives a new intent, and in
        // onResume whenever it returns to the foreground.
        super.onNewIntent(intent);
        if (screenRecordViewModel != null) {
            screenRecordViewModel.requestRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (screenRecordViewModel != null) {
            screenRecordViewModel.requestRefresh();
        }
    }

    /**
     * 处理返回键
     */
    protected void handleBackPress() {
        // 按两次退出处理
        long currentTime = System.currentTimeMillis();
        // Example: a press at t=10000 finds lastBackPressTime 0 and shows the hint; a press at
        // 12000 gives 2000 < 2500 and exits, while a press at 13000 gives 3000, so the hint is
        // shown again and the window restarts.
        if (currentTime - lastBackPressTime < 2500 && lastBackPressTime != 0) {
            if (exitToast != null) {
                // Cancelled so the hint does not stay on screen after the back press goes through.
                exitToast.cancel();
                exitToast = null;
            }
            handleBackPressSafely();
            return;
        }

        try {
            exitToast = Toast.makeText(getApplicationContext(), R.string.home_press_again_to_exit, Toast.LENGTH_SHORT);
            exitToast.show();
            // Recorded only after show succeeds; if making or showing the toast throws, the time
            // is not updated and the next press shows the hint again.
            lastBackPressTime = System.currentTimeMillis();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

}
