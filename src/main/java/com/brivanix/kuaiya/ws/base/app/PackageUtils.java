/*
 * Static helpers around the Android package manager. They identify which client build is running
 * by matching its package name, and they launch, install and uninstall packages. They also read
 * labels, icons, source paths and versions from installed packages or from APK archives. Facts
 * about the running app are cached lazily in static fields on first use. Archive parsing done
 * through getArchivePackageInfo is cached by path plus modification time. Many methods catch
 * exceptions and return a fallback such as an empty string, -1, false or null instead of throwing.
 */
package com.brivanix.kuaiya.ws.base.app;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import app.AppContext;
import app.cache.dirs.FileUtils;
import app.core.base.common.util.graphics.BitmapUtils;
import app.device.SystemServices;
import app.resource.ResourceUtil;
import app.toast.ToastUtils;

import com.brivanix.kuaiya.ws.base.fileprovider.WsFileProvider;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用安装包
 */
public class PackageUtils {

    /**
     * Filled in by getCurrentPackageInfo. It stays null after a failed lookup, so the next call
     * tries again.
     */
    private static PackageInfo packageInfo;

    /**
     * An empty value means not yet resolved, and getAppSourcePath fills it on first use.
     */
    private static String appSourcePath = "";

    private static String appLabel;

    /**
     * -1 means not yet read. getCurrentVersionCode stores the real code here once the package info
     * is available.
     */
    private static int currentVersionCode = -1;

    private static String currentPackageName;

    private static String currentVersionName = "";

    /**
     * Created on first use in getArchivePackageInfo. Because keys include the file's modification
     * time, a replaced archive gets a new key and is parsed again.
     */
    private static ConcurrentHashMap<String, PackageInfo> archivePackageInfoCache;

    /**
     * 安装apk
     *
     * @param sourcePath 文件路径
     */
    public static void installApkPath(String sourcePath) {
        final File apkFile = new File(sourcePath);
        installApk(apkFile);
    }

    /**
     * 检测是否为 Applockz 客户端
     *
     * @return 是返回true，不是返回false
     */
    public static boolean isApplockzApp() {
        String packageName = getCurrentPackageName();
        // Each client check compares the full package name exactly, so any other name returns
        // false.
        return packageName.equals("com.brivanix.kuaiya.zproj.applockz");
    }

    /**
     * 检测是否为 Airpush 客户端
     *
     * @return 是返回true，不是返回false
     */
    public static boolean isAirPushApp() {
        String packageName = getCurrentPackageName();
        return packageName.equals("com.omniashare.airpush");
    }

    /**
     * 检测是否为 Filez 客户端
     *
     * @return 是返回true，不是返回false
     */
    public static boolean isFilezApp() {
        String packageName = getCurrentPackageName();
        return packageName.equals("com.brivanix.kuaiya.filez");
    }

    /**
     * 检测是否为 录屏 客户端
     *
     * @return 是返回true，不是返回false
     */
    public static boolean isRecorderApp() {
        String packageName = getCurrentPackageName();
        return packageName.equals("com.brivanix.kuaiya.recorder");
    }

    /**
     * 检测是否为 Screenlockz 客户端
     *
     * @return 是返回true，不是返回false
     */
    public static boolean isScreenlockzApp() {
        String packageName = getCurrentPackageName();
        return packageName.equals("com.brivanix.kuaiya.zproj.screenlockz");
    }

    /**
     * 检测是否为 Web 客户端
     *
     * @return 是返回true，不是返回false
     */
    public static boolean isWebApp() {
        String packageName = getCurrentPackageName();
        return packageName.equals("com.brivanix.kuaiya.web");
    }

    /**
     * The web-share and recorder apps carry the whole link screen (privacy, network and transfer
     * icons); the other clients show the link steps only.
     */
    public static boolean isFullVersion() {
        return isWebApp() || isRecorderApp();
    }

    /**
     * 判断该包是否系统预装包
     *
     * @param applicationInfo 包的数据
     * @return 是返回true，不是返回false
     */
    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        // An updated system app has both flags set, so it counts as third-party rather than
        // system. This test and isThirdPartyApp are exact complements.
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
                && (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0);
    }

    /**
     * 判断该包是否第三方安装包
     *
     * @param applicationInfo 包的数据
     * @return 是返回true，不是返回false
     */
    public static boolean isThirdPartyApp(ApplicationInfo applicationInfo) {
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    /**
     * 判断该包是否第三方安装包
     *
     * @param packageName 包名
     * @return 是返回true，不是返回false
     */
    public static boolean isThirdPartyPackage(String packageName) {
        // Starts as true, so a package that cannot be found or read is reported as third-party.
        boolean result = true;
        try {
            PackageInfo packageInfo = SystemServices.getPackageManager().getPackageInfo(packageName,
                    0);
            result = isThirdPartyApp(packageInfo.applicationInfo);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 启动客户端
     *
     * @param apkFile 安装的app路径
     */
    public static void launchAppFromFile(File apkFile) {
        launchPackageFromApk(apkFile.getAbsolutePath());
    }

    /**
     * 启动客户端
     *
     * @param apkPath 安装的app路径
     */
    public static void launchPackageFromApk(String apkPath) {
        // An archive that cannot be parsed yields an empty name. That differs from the current
        // package name, so the launch is still attempted.
        String packageName = getApkPackageNameFromPath(apkPath);
        // 不启动自身
        if (!packageName.equals(getCurrentPackageName())) {
            try {
                PackageManager manager = SystemServices.getPackageManager();
                // getLaunchIntentForPackage returns null for a package with no launcher activity.
                // The NullPointerException on setFlags then goes to the catch and shows the
                // open-failed toast.
                Intent launchApp = manager.getLaunchIntentForPackage(packageName);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().getContext()
                        .startActivity(launchApp);
            } catch (Exception | Error e) {
                e.printStackTrace();
                ToastUtils.show(R.string.comm_app_open_fail);
            }
        }
    }

    /**
     * 启动客户端
     *
     * @param packageName 包名
     */
    public static void launchPackage(String packageName) {
        // Takes a detour through the installed APK's path, which getArchivePackageInfo parses
        // again to get the package name back. The path is empty when the package is not installed.
        launchPackageFromApk(getSourcePathOfPackage(packageName));
    }

    /**
     * 卸载客户端
     *
     * @param packageName 包名
     */
    public static void uninstallPackage(String packageName) {
        try {
            // The package name is trimmed so surrounding whitespace does not end up in the
            // package: URI given to ACTION_DELETE.
            final Uri uri = Uri.parse("package:" + packageName.trim());
            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext()
                    .startActivity(intent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    /**
     * 客户端公共资源路径
     *
     * @return 返回客户端资源路径
     */
    public static String getAppSourcePath() {
        // publicSourceDir is preferred and sourceDir is the fallback. Once stored, the path is
        // returned without asking the package manager again.
        if (TextUtils.isEmpty(appSourcePath)) {
            ApplicationInfo appInfo = getCurrentPackageInfo().applicationInfo;
            String publicSourcePath = appInfo.publicSourceDir;
            if (TextUtils.isEmpty(publicSourcePath)) {
                publicSourcePath = appInfo.sourceDir;
            }
            appSourcePath = publicSourcePath;
            return publicSourcePath;
        }
        return appSourcePath;
    }

    /**
     * 获取包的公共资源路径
     *
     * @param packageName 包名
     * @return 返回客户端资源路径
     */
    public static String getSourcePathOfPackage(String packageName) {
        // Stays empty when the package is missing or the lookup throws. Callers such as
        // launchPackage then pass an empty path on.
        String packageSourcePath = "";
        try {
            PackageManager manager = SystemServices.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            ApplicationInfo appInfo = info.applicationInfo;
            String publicSourcePath = appInfo.publicSourceDir;
            if (TextUtils.isEmpty(publicSourcePath)) {
                publicSourcePath = appInfo.sourceDir;
            }
            packageSourcePath = publicSourcePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageSourcePath;
    }

    public static Intent getLaunchIntent(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    /**
     * 获取App图标
     *
     * @param apkPath APK路径
     * @return 返回APK的logo位图
     */
    public static Bitmap getAppIconBitmap(String apkPath) {
        Bitmap iconBitmap;
        try {
            Drawable d = getApkIcon(apkPath);
            iconBitmap = null;
            if (null != d) {
                iconBitmap = BitmapUtils.drawableToBitmap(d);
            }
            return iconBitmap;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取APK的Logo
     *
     * @param apkPath APK路径
     * @return 返回APK的图标对象
     */
    public static Drawable getApkIcon(String apkPath) {
        Drawable icon = null;
        // A missing file returns null at once, without a parse or package manager call.
        if (!new File(apkPath).exists()) {
            return null;
        }

        try {
            PackageInfo packageInfo = getArchivePackageInfo(apkPath);
            if (packageInfo == null) {
                return null;
            }
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // loadIcon reads resources from these directories, so both are pointed at the archive.
            // The PackageInfo comes from the archive cache, so the change stays on the cached
            // entry.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            PackageManager pm = SystemServices.getPackageManager();
            icon = appInfo.loadIcon(pm);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return icon;
    }

    /**
     * 获取当前应用的名称
     *
     * @return 应用的名称
     */
    public static String getAppLabel() {
        if (TextUtils.isEmpty(appLabel)) {
            // The label is cached in a static field once found. An empty or failed label leaves
            // the field empty, so the lookup is tried again on the next call.
            appLabel = getPackageLabel(getCurrentPackageName());
        }
        return appLabel;
    }

    /**
     * 获取安装包的名称
     *
     * @param apkFile 安装包的路径
     * @return APK的名称
     */
    public static String getApkLabel(File apkFile) {
        return getApkLabelFromPath(apkFile.getAbsolutePath());
    }

    /**
     * 获取安装包标签
     *
     * @param packageName 包的名称
     * @return APK的名称
     */
    public static String getPackageLabel(String packageName) {
        AppLabelCache appLabelCache = AppLabelCache.INSTANCE;
        // AppLabelCache is checked first, and the package manager is asked only on a miss. If the
        // lookup throws, whatever the cache returned is passed back and nothing is saved.
        String label = appLabelCache.getLabel(packageName);
        if (TextUtils.isEmpty(label)) {
            PackageManager pm = SystemServices.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                label = pm.getApplicationLabel(info).toString();
                appLabelCache.saveLabel(packageName, label);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return label;
    }

    /**
     * 获取安装包的名称的标签
     *
     * @param apkPath 安装包的路径
     * @return APK的名称
     */
    public static String getApkLabelFromPath(String apkPath) {
        // The file name is the fallback label if the archive cannot be parsed or reading it
        // throws.
        String label = FileUtils.getFileName(new File(apkPath));
        try {
            PackageInfo packageInfo = getArchivePackageInfo(apkPath);
            if (packageInfo != null) {
                AppLabelCache appLabelCache = AppLabelCache.INSTANCE;
                label = appLabelCache.getLabel(packageInfo.packageName);
                if (!TextUtils.isEmpty(label)) {
                    return label;
                }
                String packageName = packageInfo.packageName;
                // The package name is the second fallback. Example: for an archive whose package
                // is not installed, getApplicationInfo throws and the package name is returned.
                label = packageName;
                PackageManager pm = SystemServices.getPackageManager();
                // The label is taken from the installed copy of the package, not from the
                // archive's own resources.
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                label = pm.getApplicationLabel(info).toString();
                appLabelCache.saveLabel(packageInfo.packageName, label);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * synchronized on the class, so a second caller waits and then sees the value stored by the
     * first.
     */
    public synchronized static PackageInfo getCurrentPackageInfo() {
        if (packageInfo == null) {
            try {
                packageInfo = SystemServices.getPackageManager().getPackageInfo(getCurrentPackageName(), 0);
            } catch (Exception e) {
                packageInfo = null;
                e.printStackTrace();
            }
        }
        return packageInfo;
    }

    public static PackageInfo getArchivePackageInfo(String apkPath) {
        if (archivePackageInfoCache == null) {
            archivePackageInfoCache = new ConcurrentHashMap();
        }
        // 以路径和修改时间作为缓存键
        StringBuilder sb = new StringBuilder();
        sb.append(apkPath);
        sb.append("_");
        // Example: path /sdcard/a.apk with lastModified 1000 gives the key "/sdcard/a.apk_1000". A
        // missing file has lastModified 0.
        sb.append(Long.toString(new File(apkPath).lastModified()));
        String key = sb.toString();
        PackageInfo packageInfo = archivePackageInfoCache.get(key);
        if (packageInfo == null) {
            packageInfo = SystemServices.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            // Only successful parses are stored, so an unreadable archive is parsed again on every
            // call. Keys for older timestamps remain in the map.
            if (packageInfo != null) {
                archivePackageInfoCache.put(key, packageInfo);
            }
        }
        return packageInfo;
    }

    public static String getCurrentPackageName() {
        if (TextUtils.isEmpty(currentPackageName)) {
            // Read once from the application context and reused for all the client checks.
            currentPackageName = AppContext.getInstance().getContext().getPackageName();
        }
        return currentPackageName;
    }

    public static String getApkPackageName(File apkFile) {
        return getApkPackageNameFromPath(apkFile.getAbsolutePath());
    }

    /**
     * 获取apk文件的包名
     *
     * @param apkPath apk路径
     * @return 包名，无法解析时返回空串
     */
    public static String getApkPackageNameFromPath(String apkPath) {
        String packageName = "";
        try {
            PackageInfo packageInfo = getArchivePackageInfo(apkPath);
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 获取当前版本的Type
     *
     * @return 返回当前版本的Type
     */
    public static int getAppTypeCode() {
        if (PackageUtils.isWebApp()) {
            // Each check is an exact name match, so at most one branch applies. Any package other
            // than these six returns 0.
            return 8;
        }
        if (PackageUtils.isRecorderApp()) {
            return 40;
        }
        if (PackageUtils.isAirPushApp()) {
            return 30;
        }
        if (isFilezApp()) {
            return 50;
        }
        if (isScreenlockzApp()) {
            return 60;
        }
        if (isApplockzApp()) {
            return 70;
        }
        return 0;
    }

    public static int getCurrentVersionCode() {
        int code = currentVersionCode;
        // -1 means not cached yet. If the current package info cannot be read, 1 is returned and
        // nothing is cached, so a later call tries again.
        if (code != -1) {
            return code;
        }
        PackageInfo info = getCurrentPackageInfo();
        if (info != null) {
            currentVersionCode = info.versionCode;
            return currentVersionCode;
        }
        return 1;
    }

    public static int getInstalledVersionCode(String packageName) {
        // Stays -1 when the package is not installed, because the exception is swallowed.
        int installVersionCode = -1;
        try {
            PackageInfo info = SystemServices.getPackageManager().getPackageInfo(packageName, 0);
            installVersionCode = info.versionCode;
        } catch (Exception e) {
        }

        return installVersionCode;
    }

    public static long getApkVersionCode(File apkFile) {
        return getArchiveVersionCode(apkFile.getAbsolutePath());
    }

    public static long getArchiveVersionCode(String apkPath) {
        PackageManager pm = SystemServices.getPackageManager();
        // Parses the archive directly, without the getArchivePackageInfo cache. An unreadable
        // archive gives -1, widened to long.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        return -1;
    }

    public static String getCurrentVersionName() {
        // A null versionName also counts as empty for TextUtils.isEmpty, so such a value is looked
        // up again on the next call.
        if (TextUtils.isEmpty(currentVersionName)) {
            PackageInfo info = getCurrentPackageInfo();
            if (info != null) {
                currentVersionName = info.versionName;
            }
        }
        return currentVersionName;
    }

    public static String getApkVersionName(File apkFile) {
        return getArchiveVersionName(apkFile.getAbsolutePath());
    }

    public static String getArchiveVersionName(String apkPath) {
        String versionName;
        PackageManager pm = SystemServices.getPackageManager();
        // Also bypasses the archive cache. An unparseable archive yields the localized unknown
        // string, the same fallback DmApk uses.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
        if (packageInfo == null) {
            versionName = ResourceUtil.getString(R.string.comm_unknown);
        } else {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    public synchronized static boolean isApkInstalled(File apkFile) {
        // isPackageInstalled is also synchronized on the class, so this nested call re-enters the
        // lock already held.
        return isApkFileInstalled(apkFile.getAbsolutePath());
    }

    public synchronized static boolean isPackageInstalled(String packageName) {
        boolean infoInstalled = false;
        try {
            PackageManager pm = SystemServices.getPackageManager();
            // Only whether this call throws matters. The returned info is discarded.
            pm.getPackageInfo(packageName, 0);
            infoInstalled = true;
        } catch (Exception | Error e) {
        }
        return infoInstalled;
    }

    public static boolean isApkFileInstalled(String apkPath) {
        if (!new File(apkPath).exists()) {
            return false;
        }
        try {
            PackageManager pm = SystemServices.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
            // For an archive that cannot be parsed, packageInfo is null and this line throws
            // NullPointerException, which the catch turns into false.
            String packageName = packageInfo.packageName;
            return isPackageInstalled(packageName);
        } catch (Exception e) {
            return false;
        }
    }

    public static void installApk(File apkFile) {
        try {
            final Uri uri = WsFileProvider.Companion.getUriForFile(AppContext.getInstance().getContext(),
                    apkFile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The APK MIME type routes the ACTION_VIEW intent to the system package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            AppContext.getInstance().getContext()
                    .startActivity(intent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

}
