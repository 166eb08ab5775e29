/*
 * Keeps a set of package names whose downloads should be installed automatically once they finish.
 * addPending queues a name. The download callback links that name to its download id. When the
 * DOWNLOAD_COMPLETE broadcast arrives, work on the TaskExecutor finds the package for the reported
 * id, drops both records and installs the APK at the path UpdateHelper resolves for that id.
 * startListening must run before any events can be handled, and stopListening cancels the
 * registrations through the TaskRegistry.
 */
package app.recommend;

import android.content.Intent;

import androidx.collection.ArrayMap;

import app.data.TaskRegistry;
import app.env.TaskExecutor;
import app.update.DownloadNotifier;
import app.update.UpdateHelper;
import app.update.VersionInfo;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.receiver.IntentEventDispatcher;

import java.util.ArrayList;

/**
 * 下载完成自动安装管理
 *
 */
public class DownloadWatcher {
    /**
     * Created on first use by getInstance, which uses double-checked locking.
     */
    private static DownloadWatcher instance;
    private TaskRegistry helper;
    /**
     * Names added by addPending with no duplicate check; ArrayList.remove drops only the first
     * occurrence, so a name added twice stays pending after one completion.
     */
    private ArrayList<String> pendingPackages = new ArrayList<>();
    /**
     * Maps a package name to its download id; only the first id reported for a name is stored
     * until completion removes the entry.
     */
    private ArrayMap<String, Long> pendingIds = new ArrayMap<>();

    private DownloadWatcher() {}

    public static DownloadWatcher getInstance() {
        if(instance == null) {
            synchronized (DownloadWatcher.class) {
                if(instance == null) {
                    instance = new DownloadWatcher();
                }
            }
        }

        return instance;
    }
    
    /**
     * Returns true from addPending until the matching DOWNLOAD_COMPLETE has been handled.
     */
    public boolean isPending(String packageName) {
        return pendingPackages.contains(packageName);
    }

    /**
     * Each call builds a new TaskRegistry and replaces the field, so stopListening cancels only
     * the registrations made by the latest call.
     */
    public void startListening() {
        helper = new TaskRegistry();
        helper.register(DownloadNotifier.getInstance(), new DownloadNotifier.DownloadCallback() {

            @Override
            public void onDownloaded(Object target, long id) {
                try {
                    // A target that is not a VersionInfo throws ClassCastException, which is
                    // caught and logged below.
                    VersionInfo versionInfo = (VersionInfo) target;
                    if (pendingPackages.contains(versionInfo.pkgName)) {
                            // Later ids for the same package are ignored while an entry exists, so
                            // the first id reported is the one that gets installed.
                            if (!pendingIds.containsKey(versionInfo.pkgName)) {
                                pendingIds.put(versionInfo.pkgName, id);
                            }
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });

        helper.register(IntentEventDispatcher.getInstance(), new IntentEventDispatcher.IntentListener() {

            @Override
            public void onAction(final Intent intent, final String action) {
                // The lookup and install run on the TaskExecutor rather than on the thread that
                // dispatched the intent.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (action.equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                                // A missing extra yields -1, which the next check rejects.
                                long downloadId = intent.getLongExtra("extra_download_id", -1);
                                // The long is boxed to Long, and contains compares by value; for
                                // example, with {"p" -> 42}, an extra of 42 matches and an extra
                                // of 7 is ignored.
                                if(downloadId != -1 && pendingIds.values().contains(downloadId)) {
                                    String packageName = null;
                                    // Reverse lookup by linear scan; the first key whose id equals
                                    // downloadId is taken.
                                    for (String key : pendingIds.keySet()) {
                                        if(pendingIds.get(key).equals(downloadId)) {
                                            packageName = key;
                                            break;
                                        }
                                    }
                                    // Both records are cleared before installing, so a failed
                                    // install still leaves the package no longer pending.
                                    pendingIds.remove(packageName);
                                    pendingPackages.remove(packageName);
                                    installDownloaded(downloadId);
                                }
                            }
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Resolves the downloaded file's path from the download id and hands it to
            // PackageUtils; any failure is only logged.
            private void installDownloaded(long downloadId) {
                try {
                    String path = UpdateHelper.getDownloadedFilePath(downloadId);
                    PackageUtils.installApkPath(path);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void addPending(String packageName) {
        pendingPackages.add(packageName);
    }

    /**
     * If startListening was never called, helper is null and the resulting exception is caught and
     * logged.
     */
    public void stopListening() {
        try {
            helper.cancelAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
