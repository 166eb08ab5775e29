/*
 * Activity base that wraps Android permission requests in callbacks. requestPermissions asks the
 * system for runtime permissions and sends the answer through onRequestPermissionsResult to a
 * stored PermissionCallback. After a denial that the system will no longer explain, it can offer a
 * dialog that opens app settings. checkPermission handles the write-settings and overlay
 * permissions, which are granted on a system settings screen: it launches that screen and checks
 * the grant in onActivityResult. Pending callbacks, the pending permission and the rationale live
 * in fields, so only one request of each kind is tracked at a time.
 */
package com.brivanix.kuaiya.ws.component.activity.permission;

import com.brivanix.kuaiya.recorder.R;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.launch.ShareUtils;
import app.layout.AndroidVersion;
import app.res.drawable.overlay.OverlayPermission;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.DmBaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 现在是android6.0以后，在清单文件里面声明的权限，需要在程序中手动去申请权限，这个类为权限申请的工具类
 *
 */

public class BasePermissionActivity extends DmBaseActivity {
    /**
     * Request codes: 0 for runtime requests answered in onRequestPermissionsResult, 1 for the
     * settings screen answered in onActivityResult.
     */
    private static final int REQUEST_PERMISSION_CODE = 0;
    private static final int REQUEST_PERMISSION_CODE_SETTING = 1;

    /**
     * Callback of the runtime request in progress; a newer request replaces it.
     */
    private PermissionCallback permissionCallback;

    /**
     * The settings-screen request in progress: the callback and the permission it is for, both
     * read back in onActivityResult.
     */
    private PermissionCallback settingsCallback;
    private String pendingSettingsPermission;

    /**
     * Rationale text from the latest requestPermissions call, shown after a denial; a null or
     * empty value turns that dialog off.
     */
    private String pendingRationale;

    private boolean isOverlayPermission(String permission) {
        return Manifest.permission.SYSTEM_ALERT_WINDOW.endsWith(permission);
    }

    private boolean isWriteSettingsPermission(String permission) {
        return Manifest.permission.WRITE_SETTINGS.equals(permission);
    }

    private void requestPermissionsWithCallback(String[] permissions, PermissionCallback callback) {
        // The callback is stored before asking, because the answer arrives later through
        // onRequestPermissionsResult.
        permissionCallback = callback;
        ActivityCompat.requestPermissions(BasePermissionActivity.this, permissions,
                BasePermissionActivity.REQUEST_PERMISSION_CODE);
    }

    private void openSettingsForPermission(String permission, PermissionCallback callback) {
        try {
            // Below Marshmallow nothing is stored or started, so the callback is not called from
            // here.
            if (AndroidVersion.isMarshmallowOrLater()) {
                pendingSettingsPermission = permission;
                settingsCallback = callback;
                Intent intent = null;
                // Both settings screens take a package: URI naming this app, so they open on this
                // app's entry.
                Uri uri = Uri.parse("package:" + PackageUtils.getCurrentPackageName());
                if (isWriteSettingsPermission(permission)) {
                    intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
                } else if (isOverlayPermission(permission)) {
                    intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                }
                // For any permission other than write-settings or overlay, no screen opens,
                // although the callback and permission were still stored above.
                if (intent != null) {
                    startActivityForResult(intent, BasePermissionActivity.REQUEST_PERMISSION_CODE_SETTING);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void showPermissionDialog(String message, final View.OnClickListener clickListener) {
        final MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(
                BasePermissionActivity.this);
        builder.setTitle(R.string.comm_auth);
        builder.setMessageText(message);
        builder.setLeftButton(R.string.comm_cancel, null);
        // Only the confirm button gets clickListener; the cancel button is given none.
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.BLUE, clickListener);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * 请求某个权限。如果有被拒绝过则会出提示的dialog
     */
    public void requestPermission(String permission, String rationale, PermissionCallback permissionCallback) {
        requestPermissions(new String[]{permission}, rationale, permissionCallback);
    }

    /**
     * 请求权限
     */
    public void requestPermissions(String[] permissions, String rationale, PermissionCallback callback) {
        // An empty array returns at once and the callback is never called.
        if (permissions.length == 0) {
            return;
        }
        pendingRationale = rationale;
        List<String> permissionList = new ArrayList<>();
        // Collects the permissions not yet granted; for example, with camera granted and
        // microphone not, the list holds only microphone.
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(BasePermissionActivity.this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, permissionList.get(0));
            // The whole original array is requested, not only the missing permissions, so the
            // result covers every permission asked for.
            requestPermissionsWithCallback(permissions, callback);
        } else {
            if (callback != null) {
                // Everything is already granted: the callback runs at once with the original
                // array, and no system dialog appears.
                callback.onGranted(permissions);
            }
        }
    }

    public void checkPermission(final String permission, final String rationale, final PermissionCallback callback) {
        // A null or empty permission returns without calling the callback.
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        if (AndroidVersion.isMarshmallowOrLater()) {
            if (hasPermission(permission)) {
                if (callback != null) {
                    callback.onGranted(permission);
                }
            } else {
                // When not granted, a non-empty rationale is shown first and confirming it opens
                // the settings screen; without a rationale the screen opens directly.
                if (!TextUtils.isEmpty(rationale)) {
                    showPermissionDialog(rationale, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSettingsForPermission(permission, callback);
                        }
                    });
                } else {
                    openSettingsForPermission(permission, callback);
                }
            }
        } else {
            // Before Marshmallow only the overlay permission is checked, through
            // OverlayPermission. If it is missing, its request is started and the callback is not
            // called; any other permission is reported as granted.
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                    && !OverlayPermission.isGranted(BasePermissionActivity.this)) {
                OverlayPermission.request(BasePermissionActivity.this);
                return;
            }
            if (callback != null) {
                callback.onGranted(permission);
            }
        }
    }

    /**
     * 是否有某种权限
     *
     * @return 是否有权限
     */

    public boolean hasPermission(String permission) {
        // Starts as true, so before Marshmallow, or if a check throws, the permission counts as
        // granted.
        boolean has = true;
        try {
            if (AndroidVersion.isMarshmallowOrLater()) {
                // Only write-settings and overlay are tested here, each through its own settings
                // query.
                boolean granted = isWriteSettingsPermission(permission) && Settings.System.canWrite(this);
                if (!granted) {
                    granted = isOverlayPermission(permission) && Settings.canDrawOverlays(this);
                }
                has = granted;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return has;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings-screen code is handled; resultCode is not used, and the grant is
        // checked again directly.
        if (requestCode == REQUEST_PERMISSION_CODE_SETTING) {
            if (hasPermission(pendingSettingsPermission)) {
                if (settingsCallback != null) {
                    // A null pending permission is reported through onDenied with an empty string
                    // rather than through onGranted.
                    if (pendingSettingsPermission != null) {
                        settingsCallback.onGranted(pendingSettingsPermission);
                    } else {
                        settingsCallback.onDenied("");
                    }
                }
            } else {
                if (settingsCallback != null) {
                    settingsCallback.onDenied(pendingSettingsPermission);
                }
            }
            // Only the callback is cleared; pendingSettingsPermission keeps its value until the
            // next settings request.
            settingsCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single PERMISSION_DENIED makes the whole request count as denied. An empty
        // grantResults array, as after an interrupted request, counts as granted here, but the
        // empty permissions array then sends it to onDenied with an empty string.
        boolean permissionGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                permissionGranted = false;
                break;
            }
        }
        String permission = "";
        // Only the first permission is used for the rationale check below.
        if (permissions.length > 0) {
            permission = permissions[0];
        }
        // Cleared for every request code, before the callback runs, so a request that the
        // callback makes keeps its own callback; a stray result also drops a pending one.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (requestCode == BasePermissionActivity.REQUEST_PERMISSION_CODE) {
            if (permissionGranted) {
                if (callback != null) {
                    if (permissions != null && permissions.length > 0) {
                        callback.onGranted(permissions);
                    } else {
                        callback.onDenied("");
                    }
                }
            } else {
                // With rationale text set, the settings dialog appears only when
                // shouldShowRequestPermissionRationale is false for the first permission, which
                // after a denial means the system will not show its own prompt again.
                if (!TextUtils.isEmpty(pendingRationale)) {
                    boolean firstflag = ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permission);
                    if (!firstflag) {
                        showPermissionDialog(pendingRationale, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareUtils.openAppSettings(BasePermissionActivity.this);
                            }
                        });
                    }
                }
                // The callback still receives onDenied with the full array, whether or not the
                // dialog was shown.
                if (callback != null) {
                    callback.onDenied(permissions);
                }
            }
        }
    }
}
