package app.core.base.common.util.pm;

import android.content.pm.PackageManager;

import app.AppContext;

/** The application's PackageManager. */
public class PackageManagerHolder {

    public static PackageManager getPackageManager() {
        return AppContext.getInstance().getContext().getPackageManager();
    }
}
