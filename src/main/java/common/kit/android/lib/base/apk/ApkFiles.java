package common.kit.android.lib.base.apk;

import android.content.Context;

import app.cache.dirs.FileUtils;

public class ApkFiles {
    // Copies the app's own installed apk to the given file path.
    public static boolean copyFile(Context context, String targetPath) {
        return FileUtils.copyFile(context.getApplicationInfo().sourceDir, targetPath);
    }
}
