/*
 * Shares a file, the files FileUtils.listFiles gives for a directory, or a list of files through a
 * send intent carrying content URIs from the app's file provider. shareFile and shareFilePath turn
 * their input into a list for shareFiles. shareFiles picks single or multiple send, tries to
 * target a preinstalled Bluetooth activity, and starts the intent from the application context. It
 * then shows a toast that depends on whether such an activity was chosen.
 */
package app.share;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.device.SystemServices;
import app.toast.ToastUtils;

import app.AppContext;
import app.cache.dirs.FileUtils;

import com.brivanix.kuaiya.ws.base.fileprovider.WsFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileShareUtils {

    public static void shareFile(Context context, File file) {
        // A null file returns silently; a path that does not exist shows the not-found toast
        // instead.
        if (file == null) {
            return;
        }
        if (TextUtils.isEmpty(file.getAbsolutePath()) || !file.exists()) {
            ToastUtils.showResToast(R.string.comm_file_not_exits);
            return;
        }

        ArrayList<File> files;
        if (file.isDirectory()) {
            files = FileUtils.listFiles(file);
        } else {
            files = new ArrayList<>();
            files.add(file);
        }
        shareFiles(context, files);
    }

    public static void shareFilePath(Context context, String path) {
        // The path must not be null, because the File constructor throws on null before shareFile
        // is reached.
        File file = new File(path);
        shareFile(context, file);
    }

    public static void shareFiles(Context context, ArrayList<File> files) {
        // An empty directory passed to shareFile also ends here.
        if (files == null || files.size() == 0) {
            ToastUtils.showResToast(R.string.comm_bluetooth_send_no_file);
            return;
        }

        // Stays true unless a Bluetooth target was chosen and startActivity returned normally. It
        // decides which closing toast appears.
        boolean noBtApp = true;
        Intent intent = new Intent();
        // find package bluetooth
        PackageManager pm = SystemServices.getPackageManager();
        //设置分享行为
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //设置分享内容的类型
        intent.setType("*/*");
        // With several files, any file whose URI cannot be built is dropped, so the stream list
        // can be shorter than files.
        if (files.size() > 1) {
            ArrayList<Uri> uriList = new ArrayList<>(files.size());
            for (File f : files) {
                Uri uri = null;
                try {
                    uri = WsFileProvider.Companion.getUriForFile(context, f);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                if (uri != null) {
                    uriList.add(uri);
                }
            }
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        } else {
            intent.setAction(Intent.ACTION_SEND);
            File file = files.get(0);
            intent.putExtra(Intent.EXTRA_STREAM, WsFileProvider.Companion.getUriForFile(context, file));
        }
        try {
            boolean btAppFound = false;
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The first resolver whose package or activity name contains "bluetooth", in any case,
            // and that passes the system-app check below becomes the explicit target. If none
            // qualifies, the intent stays implicit and the system resolves it.
            for (ResolveInfo resolveInfo : list) {
                String pkName = resolveInfo.activityInfo.packageName;
                String name = resolveInfo.activityInfo.name;
                // find package has bluetooth
                if (pkName.toLowerCase().contains("bluetooth") || name.toLowerCase().contains("bluetooth")) {
                    ApplicationInfo appInfo = null;
                    try {
                        appInfo = pm.getApplicationInfo(resolveInfo.activityInfo.packageName,
                                PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (appInfo == null) {
                        continue;
                    }
                    // only system apps that have not been updated
                    if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                            || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        continue; // bypass
                    }

                    btAppFound = true;

                    String className = resolveInfo.activityInfo.packageName;
                    String activityName = resolveInfo.activityInfo.name;
                    intent.setClassName(className, activityName);
                    break;
                }
            }
            // The application context is not an Activity, which is why FLAG_ACTIVITY_NEW_TASK was
            // set above.
            AppContext.getInstance().getContext().startActivity(intent);
            noBtApp = !btAppFound;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (noBtApp) {
            ToastUtils.showResToast(R.string.comm_bluetooth_send_select_app);
        } else {
            ToastUtils.showResToast(R.string.comm_bluetooth_send_select_receiver);
        }
    }
}
