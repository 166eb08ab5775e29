/*
 * A File for an APK archive that also records its version name and code, plus an install state.
 * The state comes from comparing the archive's versionCode with that of the installed package of
 * the same name. fromPath does all the work: PackageUtils parses the archive and the package
 * manager supplies the installed version. The state numbers are ordered so that DmApkComparator
 * sorts archives as same version installed, newer installed, older installed, not installed, then
 * unparseable.
 */
package com.brivanix.kuaiya.ws.base.app;

import com.brivanix.kuaiya.recorder.R;

import android.content.pm.PackageInfo;

import app.device.SystemServices;
import app.resource.ResourceUtil;

import java.io.File;

public class DmApk extends File {
    /**
     * Holds 0 to 4 as set in fromPath, and is the primary sort key in DmApkComparator.
     */
    public int mApkState;

    public int mVersionCode;

    public String mVersionName;

    public DmApk(String pathname) {
        super(pathname);
    }

    public static DmApk fromFile(File f) {
        return fromPath(f.getAbsolutePath());
    }

    public static DmApk fromPath(String path) {
        DmApk app = new DmApk(path);
        PackageInfo info = PackageUtils.getArchivePackageInfo(path);
        if (info != null) {
            String pkgName = info.packageName;
            app.mVersionName = info.versionName;
            app.mVersionCode = info.versionCode;
            // Any failure of the installed-package lookup, such as the package being absent, lands
            // in the catch as state 3. Example: archive versionCode 5 with installed code 3 takes
            // the code < 5 branch, giving state 2.
            int code = -1;
            try {
                // the state of app
                code = SystemServices.getPackageManager()
                        .getPackageInfo(pkgName, 0)
                        .versionCode;
                if (code == app.mVersionCode) {
                    // same version installed
                    app.mApkState = 0;
                } else if (code < app.mVersionCode) {
                    // older version installed
                    app.mApkState = 2;
                } else {
                    // newer version installed
                    app.mApkState = 1;
                }
            } catch (Exception e) {
                // not installed
                app.mApkState = 3;
            }
        } else {
            app.mVersionName = ResourceUtil.getString(R.string.comm_unknown);
            // archive could not be parsed
            app.mApkState = 4;
            // A version code of -1 together with state 4 marks an archive that PackageUtils could
            // not parse.
            app.mVersionCode = -1;
        }
        return app;
    }
}
