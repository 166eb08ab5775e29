/*
 * Downloads and installs one companion app identified by a fixed package name. requestDownload
 * stores the caller's callback and runs FetchTask. FetchTask reads version info from a fixed XML
 * URL off the main thread, then starts the download, registers the package with DownloadWatcher
 * and reports success. The constructor registers two listeners: one records the download id once
 * the download for that package is reported, and one handles DOWNLOAD_COMPLETE. On a matching id,
 * the second listener resolves the downloaded file path and installs it if the callback's
 * isPending accepts that path. The fields downloading, downloadId and pendingPackage carry this
 * state between the listeners.
 */
package app.recommend;

import com.brivanix.kuaiya.recorder.R;

import android.content.Intent;

import app.async.WeakAsyncTask;
import app.data.TaskRegistry;
import app.env.TaskExecutor;
import app.resource.ResourceUtil;
import app.toast.ToastUtils;
import app.update.DownloadNotifier;
import app.update.UpdateHelper;
import app.update.VersionInfo;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.receiver.IntentEventDispatcher;

/**
 * 推荐应用下载安装管理
 *
 */
public class RecAppManager {
    private static RecAppManager instance;
    /**
     * True from the moment a download id is recorded until its completion broadcast is seen; while
     * false, completion broadcasts are ignored.
     */
    private boolean downloading;
    /**
     * -1 means no tracked download; it returns to -1 only after an install is started.
     */
    private long downloadId = -1;
    private TaskRegistry taskRegistry;
    private DownloadCallback callback;
    /**
     * Holds the downloaded file path resolved on completion; clearPending resets it once the
     * package is installed.
     */
    private String pendingPackage;

    private RecAppManager() {
        init();
    }

    public static RecAppManager getInstance() {
        if(instance == null) {
            synchronized (RecAppManager.class) {
                if(instance == null) {
                    instance = new RecAppManager();
                }
            }
        }

        return instance;
    }

    /**
     * Runs once from the constructor; its registrations stay active until release.
     */
    private void init() {
        taskRegistry = new TaskRegistry();
        taskRegistry.register(DownloadNotifier.getInstance(), new DownloadNotifier.DownloadCallback() {

            @Override
            public void onDownloaded(Object target, long id) {
                try {
                    VersionInfo versionInfo = (VersionInfo) target;
                    // Only targets whose pkgName equals the fixed name are tracked; FetchTask sets
                    // that name before starting the download.
                    if (versionInfo.pkgName.equals("com.omniashare.minishare")) {
                        // A second id is ignored while one is tracked, so only the first download
                        // reported is followed.
                        if (downloadId == -1) {
                            downloading = true;
                            downloadId = id;
                        }
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });

        taskRegistry.register(IntentEventDispatcher.getInstance(), new IntentEventDispatcher.IntentListener() {

            @Override
            public void onAction(final Intent intent, final String action) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Broadcasts are skipped entirely while no download is tracked.
                            if (!downloading) {
                                return;
                            }

                            if (action.equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                                // This local shadows the field, so the field is read through
                                // RecAppManager.this.
                                long downloadId = intent.getLongExtra("extra_download_id", -1);
                                if (RecAppManager.this.downloadId == downloadId) {
                                    // Cleared before installing, so a repeated broadcast for the
                                    // same id does not trigger a second install.
                                    downloading = false;
                                    onDownloadComplete();
                                }
                            }
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // If the callback is null or isPending returns false, nothing is installed and
            // downloadId keeps its value, so onDownloaded keeps ignoring new ids for this package.
            private void onDownloadComplete() {
                try {
                    pendingPackage = UpdateHelper.getDownloadedFilePath(downloadId);
                    if (callback != null && callback.isPending(pendingPackage)) {
                        PackageUtils.installApkPath(pendingPackage);
                        downloadId = -1;
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces any earlier callback, so only the latest caller decides on the install; every call
     * starts a new FetchTask.
     */
    public void requestDownload(DownloadCallback callback) {
        try {
            this.callback = callback;
            FetchTask task = new FetchTask(callback);
            task.execute();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears pendingPackage only when the package is already installed; only Exception is caught
     * here, not Error.
     */
    public void clearPending() {
        try {
            //若小串已安装，重置
            if (PackageUtils.isPackageInstalled("com.omniashare.minishare")) {
                pendingPackage = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops both listeners; the singleton stays alive and does not register them again.
     */
    public void release() {
        try {
            taskRegistry.cancelAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * onFinished reports whether a download was started; isPending receives the downloaded file
     * path and decides whether it is installed.
     */
    public interface DownloadCallback {
        void onFinished(boolean success);
        boolean isPending(String filePath);
    }

    /**
     * The callback passed to the constructor is the task's target, read back through getTarget.
     */
    private static class FetchTask extends WeakAsyncTask<DownloadCallback, Void, Void, VersionInfo> {
        private FetchTask(DownloadCallback object) {
            super(object);
        }

        @Override
        protected VersionInfo doInBackground(Void... params) {
            // Skips the network request when getTarget returns null.
            if(getTarget() == null) {
                return null;
            }
            return getInfo();
        }

        @Override
        protected void onResult(VersionInfo result) {
            DownloadCallback cb = getTarget();
            if(result != null) {
                // Sets the fixed package name so that the onDownloaded filter in init and
                // DownloadWatcher's pending list both match this download.
                result.pkgName = "com.omniashare.minishare";
                UpdateHelper.startDownload(result, R.string.recapp_download_tip,
                        ResourceUtil.getString(R.string.recapp_minishare_downloading_notify));
                // DownloadWatcher also records this package, so it links the download id and
                // installs the file on completion when its listening is active.
                DownloadWatcher.getInstance().addPending("com.omniashare.minishare");
            } else {
                ToastUtils.showResToast(R.string.recapp_minishare_download_error);
            }

            cb.onFinished(result != null);
        }

        /**
         * Returns UpdateHelper's result for the fixed URL; a null result leads onResult to show
         * the error toast and report failure.
         */
        private VersionInfo getInfo() {
            return UpdateHelper.fetchVersionInfo(getUrl());
        }

        private String getUrl() {
            return "http://download.example/minishare/minishare_zh.xml";
        }
    }
}
