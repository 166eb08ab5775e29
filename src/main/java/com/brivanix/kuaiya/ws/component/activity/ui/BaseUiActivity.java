/*
 * Sets up each screen in onCreate: it inflates getLayoutId, colors the status bar on KitKat and
 * up, and reads the enter animation type from the intent. It then calls initData, initViews and
 * initListeners in that order, printing any throwable instead of rethrowing. The start helpers
 * write the animation type into the extra that getEnterAnimType reads, and finish maps it to a
 * matching finish animation except on low-RAM devices. One progress dialog is kept at a time: it
 * is replaced on each show, dismissed after a delay, and released on destroy.
 */
package com.brivanix.kuaiya.ws.component.activity.ui;

import com.brivanix.kuaiya.recorder.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import lib.shared.base.kit.res.util.ReleaseUtil;
import app.activity.ActivityUtils;
import app.concurrent.MainHandler;
import app.device.SystemServices;
import app.layout.AndroidVersion;
import app.layout.FeatureFlags;
import app.resource.ResourceUtil;

import com.brivanix.kuaiya.ws.component.activity.permission.BasePermissionActivity;
import com.brivanix.kuaiya.ws.component.activity.statusbar.StatusBarUtil;
import com.brivanix.kuaiya.ws.component.dialog.progress.DmProgressDialog;

public abstract class BaseUiActivity extends BasePermissionActivity implements View.OnClickListener {

    /**
     * This static default is shared by every subclass. It is passed on as the content flag of
     * StatusBarStyle.apply.
     */
    public static boolean statusBarTintEnabled;

    /**
     * Holds a color resource id, not a color value; onCreate resolves it through
     * ResourceUtil.getColor.
     */
    public static int defaultStatusBarColor;

    private DmProgressDialog progressDialog;

    /**
     * Set to -1 when the extra is missing, and left at 0 when there is no intent.
     */
    public int enterAnimType;

    static {
        // Allow vector drawables to be inflated from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        defaultStatusBarColor = R.color.black_50;
        statusBarTintEnabled = true;
    }

    private void applyFinishAnimation() {
        int finishAnimationType = getFinishAnimationType();
        // -1 means the subclass chose no finish animation, so the enter type decides. For example,
        // enterAnimType 11 becomes 21, while any value other than 10, 11 or 12 keeps it at -1.
        if (finishAnimationType == -1) {
            // Map the enter animation type to its matching finish animation
            switch (enterAnimType) {
                case 10:
                    finishAnimationType = 20;
                    break;
                case 11:
                    finishAnimationType = 21;
                    break;
                case 12:
                    finishAnimationType = 22;
                    break;
                default:
                    break;
            }
        }
        ActivityUtils.applyEnterTransition(this, finishAnimationType);
    }

    private void getEnterAnimType() {
        Intent intent = getIntent();
        if (intent != null) {
            enterAnimType = intent.getIntExtra("intent_data_enter_anim_type", -1);
        }
    }

    protected abstract int getLayoutId();

    public void dismissProgressDialogDelayed() {
        // finished is checked again inside the runnable, because the activity may finish during
        // the 500 ms delay.
        if (finished) {
            return;
        }
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!finished) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }, 500L);
    }

    protected void initViews() {

    }

    protected void initData() {

    }

    protected void initListeners() {

    }

    protected int getStatusBarColorResId() {
        return defaultStatusBarColor;
    }

    protected boolean isStatusBarTintEnabled() {
        return statusBarTintEnabled;
    }

    @Override
    public void onClick(View v) {

    }

    public void showProgressDialog(final int messageResId, final boolean cancelable) {
        // Posting to the UI thread lets callers on any thread show the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog still showing is dismissed first, so the field only ever tracks the
                // newest one.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                DmProgressDialog.DmProgressDialogBuilder builder = new DmProgressDialog.DmProgressDialogBuilder(BaseUiActivity.this);
                builder.setMessageResId(messageResId);
                builder.setCancelable(cancelable);
                progressDialog = builder.showDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A layout id of 0 or less skips inflation.
            if (getLayoutId() > 0) {
                setContentView(getLayoutId());
            }
            if (AndroidVersion.isAtLeastKitKat()) {
                StatusBarUtil.setActivityStatusBarColor(this, ResourceUtil.getColor(getStatusBarColorResId()),
                        isStatusBarTintEnabled());
            }
            // The enter type is read before the init hooks, so they already see enterAnimType.
            getEnterAnimType();
            initData();
            initViews();
            initListeners();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void startActivityWithAnim(Intent intent, int animType) {
        try {
            // This uses the same extra key that getEnterAnimType reads, so the started activity's
            // finish animation follows this type.
            intent.putExtra("intent_data_enter_anim_type", animType);
            super.startActivity(intent);
            // Low-RAM devices skip the transition, just as finish skips its animation on them.
            if (!SystemServices.isLowRamDevice(this)) {
                ActivityUtils.applyExitTransition(this, animType);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode, int animType) {
        try {
            intent.putExtra("intent_data_enter_anim_type", animType);
            super.startActivityForResult(intent, requestCode);
            if (!SystemServices.isLowRamDevice(this)) {
                ActivityUtils.applyExitTransition(this, animType);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReleaseUtil.release(progressDialog);
        // The field is cleared after release, so a pending delayed dismiss finds no dialog.
        progressDialog = null;
    }

    public void applyLayoutDirection() {
        if (AndroidVersion.isAtLeastJellyBeanMr1()) {
            getWindow().getDecorView().setLayoutDirection(FeatureFlags.FeatureFlagsImpl.getLayoutDirection());
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (!SystemServices.isLowRamDevice(this)) {
            applyFinishAnimation();
        }
    }

    /**
     * Subclasses return a type here to replace the mapping from enterAnimType; -1 keeps the
     * mapping.
     */
    protected int getFinishAnimationType() {
        return -1;
    }
}
