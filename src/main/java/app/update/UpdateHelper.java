/*
 * Chooses and runs the update route for the installed app and supports the in-app download path.
 * update sends default-channel builds to a market app or its web page and promo-channel builds to
 * the store opened by openBazaar or its web page. All other builds get a DownloadManager download
 * tracked by DownloadNotifier. fetchVersionInfo downloads and parses the version XML from the URL
 * that getUpdateXmlUrl builds. getDownloadedFilePath later turns a download id into a file path by
 * polling that download.
 */
package app.update;

import com.brivanix.kuaiya.recorder.R;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import app.AppContext;
import app.device.SystemServices;
import app.feature.ChannelUtils;
import app.layout.LocaleUtils;
import app.res.drawable.LinkOpener;
import app.resource.ResourceUtil;
import app.toast.ToastUtils;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import lib.core.base.kit.module.ServerConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class UpdateHelper {

    /**
     * msgId is the toast shown once the request is queued. title becomes the notification
     * description, while the file name becomes the notification title.
     */
    public static void startDownload(VersionInfo info, int msgId, String title) {
        try {
            DownloadManager downloadManager = (DownloadManager) ActivityTracker.getApplication()
                    .getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(info.apkUrl));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                    DownloadManager.Request.NETWORK_WIFI);
            String fileName = info.apkUrl.substring(info.apkUrl.lastIndexOf("/") + 1);
            request.setTitle(fileName);

            request.setDescription(title);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            request.allowScanningByMediaScanner();
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            // The returned id is what DownloadNotifier receives and what getDownloadedFilePath
            // takes later.
            long id = downloadManager.enqueue(request);
            ToastUtils.showResToast(msgId);
            DownloadNotifier.getInstance().dispatch(info, id);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * canUpdateInApp returns true exactly when this method reaches the download branch.
     */
    public static void update(VersionInfo info) {
        if (ChannelUtils.isDefaultChannel()) {
            openMarket();
        } else if (ChannelUtils.isPromoChannel()) {
            openBazaar();
        } else {
            downloadWithNotification(info);
        }
    }

    public static void downloadWithNotification(VersionInfo info) {
        startDownload(info, R.string.comm_update_look_pregress_in_notification,
                ResourceUtil.getString(R.string.comm_update_downloading_new_version));
    }

    public static String getWebUrl(String pkgName) {
        return "http://cafebazaar.ir/app/" + pkgName;
    }

    /**
     * Blocks the calling thread while getDownloadedUri polls. Returns "" when the download failed
     * or vanished, or when the URI is not a content URI.
     */
    public static String getDownloadedFilePath(long id) {
        return resolveUriToPath(getDownloadedUri(id));
    }

    /**
     * Function: 根据Uri找到文件路径
     */
    private static String resolveUriToPath(Uri uri) {
        String value = "";
        if (uri.toString().startsWith("content://")) {
            Cursor cursor = null;
            try {
                cursor = AppContext.getInstance().getContext().getContentResolver()
                        .query(uri, null, null, null, null);
                if (cursor == null) {
                    return value;
                }
                // Reads the "_data" column of the first row. An empty cursor or a missing column
                // throws, and the catch leaves value as "".
                cursor.moveToFirst();
                value = cursor.getString(cursor.getColumnIndex("_data"));
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return value;
    }

    public static String getGooglePlayUrl(String pkgName) {
        return "http://play.google.com/store/apps/details?id=" + pkgName;
    }

    /**
     * Function: 根据下载id获取已下载文件的Uri，未就绪时每200毫秒重试
     */
    private static Uri getDownloadedUri(long id) {
        DownloadManager downloadManager = (DownloadManager) ActivityTracker.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = downloadManager.getUriForDownloadedFile(id);
        // Stops only when the download row is gone or failed. Pending, running and paused
        // downloads keep the loop going, so it waits as long as the download does.
        while (uri == null) {
            if (!isDownloadAlive(downloadManager, id)) {
                return Uri.EMPTY;
            }
            try {
                Thread.sleep(200L);
                uri = downloadManager.getUriForDownloadedFile(id);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so that callers higher up still see the
                // interruption.
                Thread.currentThread().interrupt();
                return Uri.EMPTY;
            }
        }
        return uri;
    }

    private static boolean isDownloadAlive(DownloadManager downloadManager, long id) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return false;
        }
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Any status other than failed counts as alive, including success while the URI is not
            // yet available.
            return status != DownloadManager.STATUS_FAILED;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns null when the connection or read throws an IOException, and also when parseXml
     * fails. Runtime exceptions from ServerConfig.resolve are not caught here.
     */
    public static VersionInfo fetchVersionInfo(String w) {
        VersionInfo info;
        try {
            URL url = new URL(ServerConfig.resolve(w));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            info = VersionInfo.parseXml(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * The URL depends on the app kind, on whether the channel is default or promo, and on whether
     * the locale is Chinese. An unrecognised app kind gets "". The last two app kinds share one
     * path prefix.
     */
    public static String getUpdateXmlUrl() {
        if (PackageUtils.isWebApp()) {
            if (ChannelUtils.isDefaultOrPromo()) {
                return LocaleUtils.isChinese() ? "http://updates.example/z/Zapya_web_release_google_zh.xml" : "http://updates.example/z/Zapya_web_release_google.xml";
            } else {
                return LocaleUtils.isChinese() ? "http://updates.example/z/Zapya_web_release_zh.xml" : "http://updates.example/z/Zapya_web_release.xml";
            }
        } else if (PackageUtils.isAirPushApp()) {
            if (ChannelUtils.isDefaultOrPromo()) {
                return LocaleUtils.isChinese() ? "http://updates.example/ap/Airpush_release_google_zh.xml" : "http://updates.example/ap/Airpush_release_google.xml";
            } else {
                return LocaleUtils.isChinese() ? "http://updates.example/ap/Airpush_release_zh.xml" : "http://updates.example/ap/Airpush_release.xml";
            }
        } else if (PackageUtils.isRecorderApp()) {
            if (ChannelUtils.isDefaultOrPromo()) {
                return LocaleUtils.isChinese() ? "http://updates.example/zr/Recorder_release_google_zh.xml" : "http://updates.example/zr/Recorder_release_google.xml";
            } else {
                return LocaleUtils.isChinese() ? "http://updates.example/zr/Recorder_release_zh.xml" : "http://updates.example/zr/Recorder_release.xml";
            }
        } else if (PackageUtils.isFilezApp()) {
            if (ChannelUtils.isDefaultOrPromo()) {
                return LocaleUtils.isChinese() ? "http://updates.example/zr/FileZ_release_google_zh.xml" : "http://updates.example/zr/FileZ_release_google.xml";
            } else {
                return LocaleUtils.isChinese() ? "http://updates.example/zr/FileZ_release_zh.xml" : "http://updates.example/zr/FileZ_release.xml";
            }
        } else {
            return "";
        }
    }

    /**
     * 使用巴扎下载app版本
     */
    public static void openBazaar() {
        openBazaarPage(PackageUtils.getCurrentPackageName());
    }

    /**
     * The intent is pinned to the store's package, so if that app is not installed no activity
     * resolves and the web page opens instead. Any exception takes the same fallback.
     */
    public static void openBazaarPage(String pkgName) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("bazaar://details?id=" + pkgName));
            i.setPackage("com.farsitel.bazaar");

            PackageManager packMag = SystemServices.getPackageManager();
            List<ResolveInfo> list = packMag.queryIntentActivities(i, 0);
            if (list.size() > 0) {
                ActivityTracker.getBaseActivity().startActivity(i);
            } else {
                openWebPage(pkgName);
            }
        } catch (Exception e) {
            openWebPage(pkgName);
        }
    }

    public static void openWebPage(String pkgName) {
        LinkOpener.openUrl(getWebUrl(pkgName));
    }

    public static void openMarket() {
        openMarketPage(PackageUtils.getCurrentPackageName());
    }

    public static void openMarketPage(String pkgName) {
        // The flag starts the store screen in its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean exist = false;
        PackageManager pm = SystemServices.getPackageManager();
        final int QUERY_FLAGS_MORE = 65536;
        List<ResolveInfo> list = pm.queryIntentActivities(intent, QUERY_FLAGS_MORE);
        // Takes the first resolving activity whose package name contains "com.android" and pins
        // the intent to that class. If that package cannot be loaded, the search stops and the web
        // page is used.
        for (ResolveInfo ri : list) {
            String pn = ri.activityInfo.packageName;
            if (pn.contains("com.android")) {
                ApplicationInfo info;
                try {
                    info = pm.getApplicationInfo(pn, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    break;
                }
                if (info != null) {
                    exist = true;
                    intent.setClassName(pn, ri.activityInfo.name);
                    break;
                }
            }
        }

        // Starting the pinned activity can still fail, and then the web page opens as well.
        if (exist) {
            try {
                ActivityTracker.getBaseActivity().startActivity(intent);
            } catch (Exception | Error e) {
                openGooglePlayWeb(pkgName);
            }
        } else {
            openGooglePlayWeb(pkgName);
        }
    }

    private static void openGooglePlayWeb(String pkgName) {
        LinkOpener.openUrl(getGooglePlayUrl(pkgName));
    }

    /**
     * Mirrors update: true only for channels that are neither default nor promo, which are the
     * ones sent to the in-app download.
     */
    public static boolean canUpdateInApp() {
        return !ChannelUtils.isDefaultChannel() && !ChannelUtils.isPromoChannel();
    }
}
