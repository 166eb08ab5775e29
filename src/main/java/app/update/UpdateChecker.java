/*
 * Checks a remote version feed, stores the result in private SharedPreferences, prompts the user
 * at most once per new version code on automatic checks, and installs the downloaded APK when its
 * download completes. checkForUpdate decides whether to fetch. fetchLatestVersion runs the fetch
 * on TaskExecutor's executor and handles the result on the main thread, where it saves the check
 * time and version text and may call showUpdateDialog. installUpdate starts UpdateHelper.update
 * and, when in-app update is possible, first attaches two listeners: DownloadNotifier supplies the
 * download id, and the DownloadManager completion broadcast for that id triggers the install. The
 * singleton's downloadId, receiver and cached preferences are the state these steps share.
 */
package app.update;

import com.brivanix.kuaiya.recorder.R;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import app.data.TaskRegistry;
import app.env.TaskExecutor;
import app.feature.ChannelUtils;
import app.feature.LogUtil;
import app.toast.ToastUtils;

import app.device.AppState;
import app.device.FeatureSupport;
import app.network.NetworkState;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.receiver.IntentEventDispatcher;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.DmBaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 检查客户端应用更新及处理已下载的APK。
 * <p>
 * 管理更新检查、通知和 APK 安装流程。
 */
public class UpdateChecker {

    /**
     * Created lazily by getInstance and never reset.
     */
    private static UpdateChecker instance;

    /**
     * Held weakly; getPrefs reopens the preferences whenever the referent has been cleared.
     */
    private WeakReference<SharedPreferences> prefsRef;

    /**
     * Holds the listener registrations made by attachListeners. A non-null value means they have
     * already been made, and unregisterReceiver sets it back to null.
     */
    private TaskRegistry receiver;

    /**
     * -1 means no download is tracked. The DownloadNotifier listener sets it only while it is -1,
     * so the first id reported wins until unregisterReceiver resets it.
     */
    private long downloadId = -1;


    private UpdateChecker() {
    }

    /**
     * @param fromSettings 是否由用户在设置中主动触发
     */
    public static void checkForUpdate(final boolean fromSettings) {
        // The default channel never checks, even when the user asks from settings.
        if (ChannelUtils.isDefaultChannel()) {
            return;
        }
        // 设置中，用户主动触发
        if (fromSettings) {
            // A user-triggered check ignores the daily interval and fetches at once when online;
            // when offline it only calls UpdateManager.notifyStart.
            if (NetworkState.isConnected()) {
                fetchLatestVersion(true);
            } else {
                UpdateManager.getInstance().notifyStart();
            }
        } else {
            // && binds tighter than ||, so a forced check always fetches. Otherwise auto-update
            // must be enabled and isCheckDue must hold; for example, enabled with the last check
            // 25 hours ago gives true.
            if (AppState.isUpdateCheckForced() || FeatureSupport.isAutoUpdateEnabled()
                    && getInstance().isCheckDue()) {
                fetchLatestVersion(false);
            }
        }
    }


    /**
     * 获取最新版本信息。
     * 自动检查时发现新版本会弹出更新对话框。
     *
     * @param fromSettings 是否从设置中触发更新检查（而非自动检查）
     */
    private static void fetchLatestVersion(final boolean fromSettings) {
        // The fetch runs on TaskExecutor's executor and the consumer runs on the Android main
        // thread, where it can show the dialog.
        Observable.create(new ObservableOnSubscribe<VersionInfo>() {
            @Override
            public void subscribe(ObservableEmitter<VersionInfo> emitter) {
                UpdateManager.getInstance().notifyFinish();
                VersionInfo versionInfo = null;
                try {
                    // A failure from the URL lookup or the fetch is caught below and handled like
                    // a null result.
                    versionInfo = UpdateHelper.fetchVersionInfo(UpdateHelper.getUpdateXmlUrl());
                    if (versionInfo != null) {
                        // 使用当前应用包名
                        versionInfo.pkgName = PackageUtils.getCurrentPackageName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty VersionInfo is emitted in place of null, because RxJava 2 rejects null
                // items; isValid then decides whether the consumer goes on.
                emitter.onNext(versionInfo == null ? new VersionInfo()
                        : versionInfo);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<VersionInfo>() {
            @Override
            public void accept(VersionInfo versionInfo) {
                // Listeners get every result, valid or not, before the validity check.
                UpdateManager.getInstance().notifyAvailable(versionInfo);
                if (!versionInfo.isValid()) {
                    // 接口返回错误
                    return;
                }
                // 刷新检查时间和版本号
                UpdateChecker.getInstance().saveLastCheckTime();
                UpdateChecker.getInstance().saveNewVersion(versionInfo);
                // A check from settings ends here after saving; only automatic checks can show the
                // dialog.
                if (!fromSettings) {
                    // Only a strictly higher code than the installed one counts. An equal or lower
                    // code is saved but never prompted.
                    if (versionInfo.versionCode > PackageUtils.getCurrentVersionCode()) {
                        // 有新版本
                        if (UpdateChecker.getInstance().getLastTipVersion() == versionInfo.versionCode) {
                            // 这个版本弹过对话框就不能再弹了
                            return;
                        } else {
                            // The code is saved before showUpdateDialog, so a version gets one
                            // automatic prompt even when no activity is available to show it.
                            UpdateChecker.getInstance().saveLastTipVersion(
                                    versionInfo.versionCode);
                        }
                        // fromSettings is always false here, so the dialog logs its clicks as
                        // automatic-update events.
                        showUpdateDialog(fromSettings, versionInfo);
                    }
                }
            }
        });
    }

    /**
     * 安装更新。
     *
     * @param fromSettings 是否从设置中触发更新
     */
    public static boolean installUpdate(VersionInfo versionInfo, boolean fromSettings) {
        // When offline, nothing is logged or started: a toast is shown and false is returned.
        if (NetworkState.isConnected()) {
            LogUtil.logMessage(fromSettings ? "setting_update_update"
                    : "autoupdate_update");
            // Listeners are attached only when in-app update is possible. UpdateHelper.update is
            // called in either case.
            boolean b = UpdateHelper.canUpdateInApp();
            if (b) {
                UpdateChecker.getInstance().init();
            }
            // init has already run by this point, so the listeners are registered before the
            // download starts.
            UpdateHelper.update(versionInfo);
            // The result tells whether completion handling was set up, not whether the download
            // began.
            return b;
        } else {
            ToastUtils.showResToast(R.string.comm_network_error);
            return false;
        }
    }

    /**
     * downloadId is reset first, so a late broadcast for the old id no longer matches. A failure
     * from cancelAll, including on a null receiver, is only printed.
     */
    private void unregisterReceiver() {
        try {
            downloadId = -1;
            receiver.cancelAll();
            receiver = null;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 获取上次提示的版本号。
     *
     * @return 上次提示的版本号
     */
    private long getLastTipVersion() {
        // 0 means no prompt has been recorded; fetchLatestVersion compares this value with the new
        // versionCode.
        return getPrefs().getLong(
                "pref_key_last_dialog_tip_versioncode", 0);
    }

    private SharedPreferences getPrefs() {
        // Opens the preferences when they were never opened or when the weak referent has been
        // cleared.
        if (prefsRef == null || prefsRef.get() == null) {
            SharedPreferences prefs = ActivityTracker.getApplication().getSharedPreferences(
                    "pref_name_checknewversion",
                    Context.MODE_PRIVATE);
            prefsRef = new WeakReference<SharedPreferences>(prefs);
        }

        return prefsRef.get();
    }

    private void attachListeners() {
        // Repeated installUpdate calls while listeners are registered add no second set.
        if (receiver != null) {
            return;
        }
        receiver = new TaskRegistry();
        receiver.register(IntentEventDispatcher.getInstance(), new IntentEventDispatcher.IntentListener() {
            @Override
            public void onAction(final Intent intent, final String action) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                            // -1 is the fallback when the extra is missing, and it never matches
                            // because of the tmpId check.
                            long tmpId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                            // Only the completion of the download id recorded from
                            // DownloadNotifier triggers the install; other ids are ignored.
                            if (tmpId != -1 && downloadId == tmpId) {
                                String path = UpdateHelper.getDownloadedFilePath(downloadId);
                                PackageUtils.installApkPath(path);
                                // After the file path goes to the installer, both listeners are
                                // dropped and downloadId is reset, so one download gives one
                                // install attempt.
                                unregisterReceiver();
                            }
                        }
                    }
                });


            }
        });
        receiver.register(DownloadNotifier.getInstance(), new DownloadNotifier.DownloadCallback() {
            @Override
            public void onDownloaded(Object o, long bytes) {
                try {
                    VersionInfo info = (VersionInfo) o;
                    // Only a VersionInfo whose pkgName matches the current package is accepted;
                    // fetchLatestVersion sets pkgName to exactly that value. Any other object, or
                    // a null pkgName, throws and is printed below.
                    if (!info.pkgName.equals(PackageUtils.getCurrentPackageName())) {
                        return;
                    }
                    // The long passed as bytes is stored as the download id, and only when none is
                    // tracked yet.
                    if (downloadId == -1) {
                        downloadId = bytes;
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Example: last check at 1,000,000 ms and now at 87,500,000 ms gives 86,500,000, which is
     * above 86,400,000, so a check is due; a gap of exactly 86,400,000 is not.
     */
    private boolean isCheckDue() {
        try {
            long lastCheckTime = getPrefs().getLong(
                    "pref_key_lastchecktime", 0);
            // 0 is the default for a key that was never written, so a first run is always due.
            if (lastCheckTime == 0) {
                return true;
            } else {
                // 距上次检查超过一天
                return System.currentTimeMillis() - lastCheckTime > 86400000L;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            // A failure reading the preference makes a check due instead of blocking it.
            return true;
        }

    }

    /**
     * 保存上次检查更新的时间。
     */
    private void saveLastCheckTime() {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so isCheckDue sees the new time right away.
        try {
            getPrefs().edit()
                    .putLong("pref_key_lastchecktime",
                            System.currentTimeMillis()).apply();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存新版本信息。
     *
     * @param versionInfo 新版本信息
     */
    private void saveNewVersion(VersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }
        try {
            // VersionInfo.toString output is stored here and parsed back as a JSON object by
            // readNewVersion, so the two formats must stay in step.
            getPrefs().edit()
                    .putString("pref_key_new_version",
                            versionInfo.toString()).apply();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存最后提示的版本号。
     *
     * @param tipbyversion 提示的版本号
     */
    private void saveLastTipVersion(long tipbyversion) {
        try {
            getPrefs().edit()
                    .putLong("pref_key_last_dialog_tip_versioncode",
                            tipbyversion).apply();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    /**
     * 在当前 Activity 中显示更新确认对话框。
     *
     * @param fromSettings 是否从设置中触发更新
     */
    private static void showUpdateDialog(final boolean fromSettings, final VersionInfo versionInfo) {
        DmBaseActivity baseActivity = ActivityTracker.getBaseActivity();
        // Nothing is shown when no base activity is tracked or it has its finished flag set.
        if (baseActivity != null && !baseActivity.finished) {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(baseActivity);
            builder.setTitle(R.string.comm_update_software);
            builder.setMessageText(versionInfo.updateDesc);
            builder.setLeftButton(R.string.comm_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cancel is logged only for automatic checks.
                    if (!fromSettings) {
                        LogUtil
                                .logMessage("autoupdate_cancel");
                    }

                }
            });
            builder.setRightButton(R.string.comm_update, DialogButtonStyle.BLUE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming goes through installUpdate, which checks connectivity again
                    // before starting.
                    installUpdate(versionInfo, fromSettings);
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Called only from installUpdate, and only when in-app update is possible.
     */
    private void init() {
        attachListeners();
    }

    public boolean hasNewVersion() {
        VersionInfo info = readNewVersion();
        // False when nothing is stored or the text fails to parse; otherwise the stored code must
        // exceed the installed one.
        return null != info && info.versionCode > PackageUtils.getCurrentVersionCode();
    }

    /**
     * 获取新版本的下载地址。
     *
     * @return 下载地址
     */
    public String getNewVersionApkUrl() {
        VersionInfo info = readNewVersion();
        // Empty when nothing is stored or parsing fails.
        return null != info ? info.apkUrl : "";
    }

    /**
     * 从 PREFS 读取新版本。
     *
     * @return 版本信息
     */
    public VersionInfo readNewVersion() {
        // An empty or missing value gives null without parsing.
        String text = getPrefs().getString("pref_key_new_version", "");
        if (!TextUtils.isEmpty(text)) {
            try {
                return VersionInfo.parseJson(new JSONObject(text));
            } catch (Exception e) {
                e.printStackTrace();
                // Text that JSONObject or parseJson rejects also gives null, so callers cannot
                // tell a parse failure from an empty store.
                return null;
            }
        }
        return null;
    }


}
