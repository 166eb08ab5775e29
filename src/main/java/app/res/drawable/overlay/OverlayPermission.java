package app.res.drawable.overlay;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

/**
 * The draw-over-other-apps permission before Marshmallow, which some systems gate through
 * AppOps (op 24, SYSTEM_ALERT_WINDOW) rather than a runtime grant.
 */
public class OverlayPermission {

    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * True when AppOps allows the op, or when it cannot be asked (nothing then blocks the overlay).
     */
    public static boolean isGranted(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = (Integer) AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                    .invoke(manager, OP_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Opens the app's details screen, where such systems list the permission.
     */
    public static void request(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
