/*
 * Shows one recommended app in a card and drives its action image: it launches the app if
 * installed, opens the installer for a local APK found by a background scan, or else starts
 * getting the app (market page, direct download, or a cell-data confirmation first). The current
 * app lives in recApp and comes from RecAppSelector, which is queried at construction, on feature
 * events while none is shown, and when a refresh finds none; the refresh button steps to the next
 * candidate. Package changes and scheduleRefresh post REFRESH_STATE to a weakly held handler,
 * which re-checks the install state and then either advances to another app or redraws the card.
 * Detaching sets a flag that stops pending fetch results and the scan, and it drops queued
 * messages and registrations.
 */
package com.brivanix.kuaiya.ws.component.recapp.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.animation.ViewAnimations;
import app.async.WeakAsyncTask;
import app.env.TaskExecutor;
import app.handler.weak.WeakReferenceHandler;
import app.device.AppState;
import app.device.FeatureSupport;
import app.network.NetworkState;
import app.hotspot.events.FeatureEventHub;
import app.toast.ToastUtils;
import com.brivanix.kuaiya.recorder.R;
import app.drawable2.DrawableSource;
import app.drawable2.StateDrawables;
import app.filescan.FileQueries;
import app.packages.PackageChangeNotifier;
import app.recommend.DownloadWatcher;
import app.recommend.RecAppManager;
import app.recommend.RecAppSelector;
import app.recommend2.MiniShareInfo;
import app.recommend2.RecommendApp;
import app.update.UpdateHelper;
import app.update.VersionInfo;
import app.feature.ChannelUtils;
import app.feature.LogUtil;
import app.data.TaskRegistry;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.install.InstallGuide;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.tipview.TipView;

import java.io.File;
import java.util.ArrayList;

public class RecAppView extends ConstraintLayout {
    /**
     * Holds the feature and package-change registrations made in registerListeners, so
     * onDetachedFromWindow can cancel them in one call.
     */
    private TaskRegistry monitor;
    /**
     * App currently shown; null until a fetch delivers one, and while it is null handleAction
     * returns early and refreshState fetches again.
     */
    private RecommendApp recApp;
    /**
     * Set once in onDetachedFromWindow and never cleared; the fetch callback, the APK scan loop
     * and the scan result all check it so they stop working for a view that is gone.
     */
    private boolean detached;
    private OnRecAppViewListener listener;
    /**
     * Local APK whose package name matches recApp, set by ApkScanTask; null when the last finished
     * scan found none, which makes handleAction fall back to dispatchAction.
     */
    private File apkFile;
    private RecommendView recommendView;
    private Fab refreshFab;
    private RecAppViewHandler handler;
    /**
     * Fetch callbacks are kept in fields while a fetch may still answer, and both are set to null
     * on detach.
     */
    private RecAppSelector.Callback recAppListener;
    private RecAppSelector.Callback readyListener;

    /**
     * Called on every setVisibility call, onShown for VISIBLE and onHidden for any other value;
     * onHidden also fires when a fetch finds no app to recommend.
     */
    public interface OnRecAppViewListener {
        void onShown();

        void onHidden();
    }


    public RecAppView(Context context) {
        this(context, null);
    }

    public RecAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecAppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Click handler for the action image: launches the app if installed, else opens the installer
     * for the scanned APK, else calls dispatchAction to obtain it. Exceptions are printed, not
     * thrown, and they skip the click log.
     */
    private void handleAction() {
        try {
            if (recApp == null) {
                return;
            }

            if (PackageUtils.isPackageInstalled(recApp.pkgName)) {
                PackageUtils.launchPackage(recApp.pkgName);
                LogUtil.logMessage("recommend_minishare_open");
            } else {
                // 已经下载好，直接打开安装界面
                if (apkFile != null) {
                    InstallGuide.show3(apkFile, ActivityTracker.getBaseActivity());
                    LogUtil.logMessage("recommend_minishare_install");
                } else {
                    dispatchAction();
                }
            }

            LogUtil.logMessage("recommend_minishare_click");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Used for MiniShareInfo entries: RecAppManager does the download, isPending answers true for
     * any package, and the card switches to the progress wheel only when onFinished reports a
     * download in progress.
     */
    private void registerDownloadListener() {
        RecAppManager.getInstance().requestDownload(new RecAppManager.DownloadCallback() {
            @Override
            public boolean isPending(String pkgName) {
                return true;
            }

            @Override
            public void onFinished(boolean downloading) {
                if (downloading) {
                    try {
                        showDownloading();
                        LogUtil.logMessage("recommend_minishare_downloading");
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * On the default or promo channel it only opens the market page. Otherwise Wi-Fi downloads at
     * once, mobile data asks for confirmation first, and no connection shows a network error
     * toast.
     */
    private void dispatchAction() {
        if (ChannelUtils.isDefaultChannel() || ChannelUtils.isPromoChannel()) {
            UpdateHelper.openMarketPage(recApp.pkgName);
            LogUtil.logMessage("recommend_minishare_goto_google_play");
            LogUtil.logTagged("recapp_goto_google_play", recApp.pkgName);
            return;
        }

        if (AppState.isWifiConnected()) {
            startDownload();
        } else {
            if (FeatureSupport.isMobileConnected()) {
                showCellDataDialog();
            } else {
                ToastUtils.showResToast(R.string.comm_network_error);
            }
        }
    }

    /**
     * MiniShareInfo entries go through RecAppManager; any other app shows the wheel at once and
     * downloads apkUrl, with a notification text built from its title. Both paths log the
     * download.
     */
    private void startDownload() {
        if (recApp instanceof MiniShareInfo) {
            registerDownloadListener();
        } else {
            showDownloading();
            // Marking the package pending lets ApkScanTask.onResult bring the wheel back when the
            // card is redrawn mid-download.
            DownloadWatcher.getInstance().addPending(recApp.pkgName);

            VersionInfo info = new VersionInfo();
            info.apkUrl = recApp.apkUrl;
            info.pkgName = recApp.pkgName;
            String desc = String.format(getResources().getString(R.string.recapp_downloading_notify), recApp.title);

            UpdateHelper.startDownload(info, R.string.recapp_download_tip, desc);
        }
        LogUtil.logMessage("recommend_minishare_download");
        LogUtil.logTagged("recapp_download", recApp.pkgName);
    }

    /**
     * The handler is created before getRecApp and registerListeners, because their callbacks post
     * messages to it.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_recapp, this);

        TipView tipView = findViewById(R.id.tipview);
        recommendView = findViewById(R.id.recommendview);
        recommendView.setActionImageViewBg(R.drawable.recommendview_button_recapp_bg);
        // One color resource tints both the progress wheel and the refresh icon.
        final int color = R.color.recapp_color_500;
        recommendView.setProgressWheelColor(color);
        recommendView.setActionImageViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction();
            }
        });
        refreshFab = findViewById(R.id.fab_refresh);
        refreshFab.setIcon(StateDrawables.createTintedVector(R.drawable.vc_comm_refresh_2, color));
        refreshFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spin runs on every click; recApp and the card change only when the selector
                // returns a next app.
                ViewAnimations.rotate(refreshFab, 360, 500);
                RecommendApp next = RecAppSelector.getInstance().next(recApp);
                if (next != null) {
                    recApp = next;
                    updateViews();
                }
            }
        });

        handler = new RecAppViewHandler(this);
        // Paired with stopListening in onDetachedFromWindow.
        DownloadWatcher.getInstance().startListening();

        getRecApp();
        registerListeners();
    }

    private void registerListeners() {
        monitor = new TaskRegistry();

        monitor.register(FeatureEventHub.getInstance(), new FeatureEventHub.FeatureListener() {
            @Override
            public void onFeatures(ArrayList<Integer> features) {
                // Needs a network. With an app already shown, the refetch only updates whether the
                // refresh button is visible; with none shown yet, the full fetch is retried.
                try {
                    if (!NetworkState.isConnected()) {
                        return;
                    }
                    if (recApp != null) {
                        readyListener = new RecAppSelector.Callback() {
                            @Override
                            public void onResult(RecommendApp recApp) {
                                updateFabState();
                            }
                        };
                        RecAppSelector.getInstance().fetch(readyListener);
                    } else {
                        getRecApp();
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });

        monitor.register(PackageChangeNotifier.getInstance(), new PackageChangeNotifier.PackageChangeListener() {
            @Override
            public void onPackageChanged(String pkg, boolean added) {
                if (!TextUtils.isEmpty(pkg)) {
                    // A change to this fixed package clears RecAppManager's pending download; a
                    // change to it or to the shown app's package posts a refresh through the
                    // handler instead of running it inline.
                    if (pkg.equals("com.omniashare.minishare")) {
                        RecAppManager.getInstance().clearPending();
                        handler.sendEmptyMessage(Action.REFRESH_STATE);
                    } else if (recApp != null && pkg.equals(recApp.pkgName)) {
                        handler.sendEmptyMessage(Action.REFRESH_STATE);
                    }
                }
            }
        });
    }


    /**
     * Message codes for RecAppViewHandler: REFRESH_STATE re-checks the shown app, and SHOW_VIEW
     * shows a newly fetched one.
     */
    private static class Action {
        static final int REFRESH_STATE = 1;
        static final int SHOW_VIEW = 2;
    }

    /**
     * An installed app is replaced by the next one, or the view hides if none is left. An app not
     * installed is redrawn and the view made visible. With no app, a new fetch starts.
     */
    private void refreshState() {
        try {
            if (recApp != null) {
                if (PackageUtils.isPackageInstalled(recApp.pkgName)) {
                    refreshOrHide();
                } else {
                    setVisibility(VISIBLE);
                    updateFabState();
                    updateViews();
                }
            } else {
                getRecApp();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the action image, so no click reaches handleAction while the wheel is shown.
     */
    private void showDownloading() {
        recommendView.showActionImageView(false);
        recommendView.showProgressWheel(true);

    }

    /**
     * Needs recApp non-null. MiniShareInfo entries use a drawable id and others load iconUrl; each
     * redraw starts a new APK scan, whose result picks the action icon or the wheel.
     */
    private void updateViews() {
        recommendView.setTitle(recApp.getTitle());

        recommendView.setDesc(recApp.getDesc());
        if (recApp instanceof MiniShareInfo) {
            recommendView.setIcon(((MiniShareInfo) recApp).iconId);
        } else {
            recommendView.setIcon(recApp.iconUrl);
        }

        try {
            // 后台扫描本地是否已有安装包
            new ApkScanTask(this).executeOnExecutor(TaskExecutor.getInstance().getExecutor());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    /**
     * State-list drawables match their first fitting entry, so the white pressed source must come
     * before the one with an empty state set, which matches every state. This icon is shown when
     * there is no local APK and no pending download.
     */
    private void showInboxIcon() {
        int res1 = R.drawable.vc_comm_inbox;
        int res2 = R.color.white;
        int states[] = {android.R.attr.state_pressed};
        int res3 = R.drawable.vc_comm_inbox;
        int res4 = R.color.recapp_color_500;
        int states1[] = {};
        DrawableSource d1 = new DrawableSource(res1, res2, states);
        DrawableSource d2 = new DrawableSource(res3, res4, states1);
        recommendView.setActionImageView(StateDrawables.createStateList(new DrawableSource[]{d1, d2}));
        recommendView.showActionImageView(true);
        recommendView.showProgressWheel(false);
    }

    /**
     * Same pressed/normal tinting as showInboxIcon but with the APK drawable; shown when a
     * matching local APK exists, so a click opens the installer.
     */
    private void showApkIcon() {
        int res1 = R.drawable.vc_comm_apk;
        int res2 = R.color.white;
        int states[] = {android.R.attr.state_pressed};
        int res3 = R.drawable.vc_comm_apk;
        int res4 = R.color.recapp_color_500;
        int states1[] = {};
        DrawableSource d1 = new DrawableSource(res1, res2, states);
        DrawableSource d2 = new DrawableSource(res3, res4, states1);
        recommendView.setActionImageView(StateDrawables.createStateList(new DrawableSource[]{d1, d2}));
        recommendView.showActionImageView(true);
        recommendView.showProgressWheel(false);
    }


    /**
     * Hiding through the overridden setVisibility also calls the listener's onHidden.
     */
    private void refreshOrHide() {
        RecommendApp recommendApp = RecAppSelector.getInstance().next(recApp);
        if (recommendApp == null) {
            setVisibility(GONE);
        } else {
            recApp = recommendApp;
            updateViews();
        }
    }

    /**
     * Holds the view weakly; a message that arrives after the view has been collected finds a null
     * target and is dropped.
     */
    private static class RecAppViewHandler extends WeakReferenceHandler<RecAppView> {
        private RecAppViewHandler(RecAppView rtrefresh) {
            super(rtrefresh);
        }

        @Override
        public void handleMessage(Message msg) {
            RecAppView view = getTarget();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case Action.REFRESH_STATE:
                    view.refreshState();
                    break;
                // Shows a freshly fetched app: the inbox icon first, then updateViews, whose scan
                // may swap in the APK icon or the wheel.
                case Action.SHOW_VIEW:
                    view.setVisibility(VISIBLE);
                    view.showInboxIcon();
                    view.updateViews();
                    view.updateFabState();
                    break;
            }
        }
    }


    /**
     * Searches local APK files off the main thread for one whose package name equals recApp's,
     * stores it in apkFile, and on the result chooses the action icon.
     */
    private static class ApkScanTask extends WeakAsyncTask<RecAppView, Void, Void, Boolean> {

        private ApkScanTask(RecAppView target) {
            super(target);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean hasApk = false;

            RecAppView view = getTarget();
            if (view != null) {
                try {
                    for (File file : FileQueries.getApkFiles()) {
                        // Returns false once the view detaches, leaving apkFile as it was.
                        if (view.detached) {
                            return false;
                        }
                        // The exists check skips files that were listed but are gone by the time
                        // the loop reaches them.
                        if (file.exists() && PackageUtils.getApkPackageName(file).equals(view.recApp.pkgName)) {
                            hasApk = true;
                            view.apkFile = file;
                            break;
                        }
                    }

                    // Clears any file found for an app shown earlier, so handleAction does not
                    // install the wrong package.
                    if (!hasApk) {
                        view.apkFile = null;
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

            }
            return hasApk;
        }

        @Override
        protected void onResult(Boolean hasApk) {
            RecAppView view = getTarget();
            if (view == null || view.detached) {
                return;
            }

            RecommendView rt = view.recommendView;
            if (hasApk) {
                view.showApkIcon();
            } else if (DownloadWatcher.getInstance().isPending(view.recApp.pkgName)) {
                rt.showActionImageView(false);
                rt.showProgressWheel(true);
            } else {
                view.showInboxIcon();
            }
        }
    }

    /**
     * Queues two REFRESH_STATE checks, at 1000 and 3000 ms, so the install state is read twice
     * after the call.
     */
    public void scheduleRefresh() {
        handler.sendEmptyMessageDelayed(Action.REFRESH_STATE, 1000);
        handler.sendEmptyMessageDelayed(Action.REFRESH_STATE, 3000);
    }


    /**
     * Every cleanup step runs inside one try, so an exception in one step skips the rest and is
     * only printed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        recAppListener = null;
        readyListener = null;
        try {
            handler.removeMessages(Action.SHOW_VIEW);
            handler.removeMessages(Action.REFRESH_STATE);
            monitor.cancelAll();
            RecAppManager.getInstance().release();
            DownloadWatcher.getInstance().stopListening();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts the context to Activity, so the view must be inflated with an Activity context. Cancel
     * only closes the dialog; confirming starts the download on mobile data.
     */
    private void showCellDataDialog() {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder((Activity) getContext());
        builder.setTitle(R.string.comm_tip);
        builder.setMessageResId(R.string.recapp_download_use_celldata);
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.BLUE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        builder.show();
    }

    /**
     * Posted to the view's queue, so it runs on the UI thread even when called from a selector
     * callback; the refresh button scales in only when another app follows the current one.
     */
    private void updateFabState() {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RecAppSelector.getInstance().hasNextAfter(recApp)) {
                        ViewAnimations.scaleIn(refreshFab);
                    } else {
                        ViewAnimations.scaleOut(refreshFab);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Results that arrive after detach are ignored. A found app becomes recApp and is shown
     * through SHOW_VIEW; no app only calls the listener's onHidden and leaves visibility
     * unchanged.
     */
    private void getRecApp() {
        recAppListener = new RecAppSelector.Callback() {
            @Override
            public void onResult(RecommendApp app) {
                if (detached) {
                    return;
                }
                if (app != null) {
                    recApp = app;
                    handler.sendEmptyMessage(Action.SHOW_VIEW);
                } else {
                    if (listener != null) {
                        listener.onHidden();
                    }
                }
            }
        };
        RecAppSelector.getInstance().fetch(recAppListener);
    }


    public void setOnRecAppViewListener(OnRecAppViewListener listener) {
        this.listener = listener;
    }


    /**
     * Reports every call, even one that repeats the current visibility, so refreshState can send
     * onShown again and again.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (listener != null) {
            if (visibility == VISIBLE) {
                listener.onShown();
            } else {
                listener.onHidden();
            }
        }
    }
}
