package lib.shared.base.kit.res.util;

import android.app.Dialog;

import lib.shared.base.kit.util.concurrent.task.RefreshLoader;

/** Lets go of what a destroyed screen holds: a showing dialog is dismissed, a loader cancelled. */
public class ReleaseUtil {

    public static void release(Object resource) {
        try {
            if (resource instanceof Dialog) {
                Dialog dialog = (Dialog) resource;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else if (resource instanceof RefreshLoader) {
                ((RefreshLoader<?>) resource).cancel();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
