/*
 * Holds display data for an app: package name, label, version, APK path, and the file size as
 * bytes and as formatted text. fromPath() fills it from an APK file path. fromPackageInfo() fills
 * it from an installed package, reads the label through a shared cache, and prefers the public
 * source path. Equality and hashing use only packageName, so two entries for the same package are
 * equal.
 */
package app.packages;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.device.SystemServices;
import app.cache.dirs.FileUtils;

import com.brivanix.kuaiya.ws.base.app.AppLabelCache;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import java.io.File;

/**
 * Application information that does not contain a Drawable.
 */
public class AppInfo {
    private String publicSourcePath;
    private String sourcePath;
    public String packageName = "";
    public String label = "";
    public String versionName = "";
    public String path = "";

    /**
     * Formatted form of fileSize; stays null when computeSize() is not reached.
     */
    public String sizeText;
    public long fileSize;

    public static AppInfo fromPath(String path) {
        AppInfo info = new AppInfo();
        // If an exception is thrown, the fields set so far are kept; sanitize() is not called on
        // this path.
        try {
            info.path = path;

            String pkgName = PackageUtils.getApkPackageNameFromPath(info.path);
            info.packageName = pkgName;
            String pkgLabel = PackageUtils.getPackageLabel(pkgName);

            info.label = pkgLabel;
            computeSize(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static AppInfo fromPackageInfo(PackageInfo pkgInfo) {
        AppInfo info = new AppInfo();
        info.packageName = pkgInfo.packageName;
        info.versionName = pkgInfo.versionName;

        ApplicationInfo appInfo = pkgInfo.applicationInfo;

        AppLabelCache cache = AppLabelCache.INSTANCE;
        String labelFromCache = cache.getLabel(info.packageName);
        // On a cache miss, the label is loaded from the package manager and stored for later
        // lookups.
        if (labelFromCache == null) {
            info.label = appInfo.loadLabel(SystemServices.getPackageManager()).toString();
            cache.saveLabel(pkgInfo.packageName, info.label);
        } else {
            info.label = labelFromCache;
        }

        info.publicSourcePath = appInfo.publicSourceDir;
        info.sourcePath = appInfo.sourceDir;
        // Uses the public source path when it is non-empty, and the private source path otherwise.
        if (TextUtils.isEmpty(info.publicSourcePath)) {
            info.path = info.sourcePath;
        } else {
            info.path = info.publicSourcePath;
        }
        if (!TextUtils.isEmpty(info.path)) {
            // computeSize() reads the same length again and also sets sizeText.
            info.fileSize = new File(info.path).length();
            computeSize(info);
        }
        // Afterwards, each string field except sizeText is non-null, with empty values turned into
        // "".
        sanitize(info);
        return info;
    }

    private static void computeSize(AppInfo info) {
        info.fileSize = new File(info.path).length();
        info.sizeText = FileUtils.formatSize(info.fileSize);
    }

    private static void sanitize(AppInfo info) {
        info.packageName = TextUtils.isEmpty(info.packageName) ? "" : info.packageName;
        info.label = TextUtils.isEmpty(info.label) ? "" : info.label;
        info.versionName = TextUtils.isEmpty(info.versionName) ? "" : info.versionName;
        info.publicSourcePath = TextUtils.isEmpty(info.publicSourcePath) ? "" : info.publicSourcePath;
        info.sourcePath = TextUtils.isEmpty(info.sourcePath) ? "" : info.sourcePath;
        info.path = TextUtils.isEmpty(info.path) ? "" : info.path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof AppInfo) {
            AppInfo a = (AppInfo) o;
            // Only packageName is compared, which matches hashCode().
            return packageName.equals(a.packageName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
