/*
 * Static helpers that start system intents for sharing files or text, opening a file, sending
 * mail, and opening settings or the home screen. File sharing maps an integer type code to a
 * chooser title and a MIME type, turns files into content URIs, and starts a chooser from the app
 * context with FLAG_ACTIVITY_NEW_TASK. The path, folder and single-file variants all wrap or
 * expand their input and end in shareFileWithType or shareMultipleFiles. Failures inside the
 * launch steps are printed rather than thrown.
 */
package app.launch;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import app.AppContext;
import app.cache.dirs.FileUtils;
import app.file.uri.FileUriUtils;

import app.toast.ToastUtils;
import app.resource.ResourceUtil;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.fileprovider.WsFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * Codes outside 1 to 6 fall back to the generic file title; every branch overwrites the
     * initial value.
     */
    private static String getShareTitle(int type) {
        int codeId = R.string.comm_share_file;
        switch (type) {
            case 1:
                codeId = R.string.comm_share_image;
                break;
            case 2:
                codeId = R.string.comm_share_audio;
                break;
            case 3:
                codeId = R.string.comm_share_video;
                break;
            case 4:
                codeId = R.string.comm_share_apk;
                break;
            case 5:
                codeId = R.string.comm_share_zip;
                break;
            case 6:
                codeId = R.string.comm_share_document;
                break;
            default:
                codeId = R.string.comm_share_file;
                break;
        }
        return ResourceUtil.getString(codeId);
    }

    private static String getMimeType(int type, File file) {
        if (type == 1) {
            return FileUtils.getMimeType(file);
        }
        return getDefaultMimeType(type);
    }

    /**
     * The type narrows to image/gif only when every file is a GIF: 3 of 3 gives image/gif, while 2
     * of 3 falls back to the type default.
     */
    private static String getMimeTypeForFiles(int type, List<File> files) {
        int gifCount = 0;
        for (File file : files) {
            if (FileUtils.isGif(file)) {
                gifCount++;
            }
        }
        if (gifCount == files.size()) {
            // GIF ONLY
            return "image/gif";
        }
        return getDefaultMimeType(type);
    }

    private static String getDefaultMimeType(int type) {
        if (type == 1) {
            return "image/*";
        }
        return "*/*";
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds a package: URI with the current package name, so the details screen
        // opens for this app.
        intent.setData(Uri.fromParts("package", PackageUtils.getCurrentPackageName(), null));
        activity.startActivity(intent);
    }

    public static void goHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(intent);
    }

    /**
     * 系统设置
     */
    public static void openSettings(Activity activity) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            // If the generic settings action cannot be started, the fallback names the Settings
            // activity component directly.
            openSettingsFallback(activity);
        }
    }

    private static void openSettingsFallback(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when the intent's action equals any given action; a null intent, an empty
     * action or no actions gives false.
     */
    public static boolean matchesAction(final Intent intent, final String... actions) {
        if (intent == null) {
            return false;
        }
        try {
            String intentAction = intent.getAction();
            if (TextUtils.isEmpty(intentAction)) {
                return false;
            }
            for (String action : actions) {
                if (intentAction.equals(action)) {
                    return true;
                }
            }

        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void openFile(File file) {
        if (file == null || !file.exists()) {
            ToastUtils.showResToast(R.string.comm_file_not_exits);
            return;
        }

        try {
            Uri URI = WsFileProvider.Companion.getUriForFile(AppContext.getInstance().getContext(), file);
            String mimeType = FileUtils.getMimeType(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(URI, mimeType);
            // Resolving first means a file no installed app can view shows a toast instead of an
            // attempted launch.
            if (AppContext.getInstance().getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                // The read and write grants let the chosen viewer use the provider URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_GRANT_READ_URI_PERMISSION + Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                AppContext.getInstance().getContext().startActivity(intent);
            } else {
                // 找不到打开的方式
                ToastUtils.postToast(R.string.comm_open_file_no_app);
            }
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }

    public static void openFileByPath(String path) {
        File file = new File(path);
        openFile(file);
    }

    public static void sendEmail(Context context, String email, String subject) {
        try {
            Uri uri = Uri.parse("mailto:" + email);
            // ACTION_SENDTO with a mailto: URI addresses mail handlers, and the subject travels in
            // EXTRA_SUBJECT.
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra(Intent.EXTRA_SUBJECT, subject);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(it);
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }

    public static void shareFileWithType(int type, File file) {
        // A null file returns silently, while a missing file shows the not-exists toast.
        if (file == null) {
            return;
        }

        if (!file.exists()) {
            ToastUtils.showResToast(R.string.comm_file_not_exits);
            return;
        }

        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType(getMimeType(type, file));
            // The URI kind comes from the type code through FileUriUtils, and the read grant lets
            // the receiving app open it.
            Uri fileUri = FileUriUtils.getShareUri(AppContext.getInstance().getContext(), FileUriUtils.getUriType(type), file);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser intent also gets NEW_TASK, because it is the one actually started.
            AppContext.getInstance().getContext().startActivity(Intent.createChooser(intent, getShareTitle(type)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }

    public static void shareSingleFile(File file) {
        final int type = FileUtils.getFileType(file);
        shareFileWithType(type, file);
    }

    public static void shareFileByPath(String path) {
        shareSingleFile(new File(path));
    }

    public static void shareMultipleFiles(int type, List<File> files) {
        try {
            // With no files nothing happens; one file goes to shareSingleFile, which derives the
            // type from the file and ignores the given one.
            if (files.size() == 0) {
                return;
            } else if (files.size() == 1) {
                shareSingleFile(files.get(0));
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType(getMimeTypeForFiles(type, files));
            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : files) {
                // Each file becomes a provider URI here, while the single-file path builds its URI
                // through FileUriUtils.
                uris.add(WsFileProvider.Companion.getUriForFile(AppContext.getInstance().getContext(), file));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_GRANT_READ_URI_PERMISSION);
            AppContext.getInstance().getContext().startActivity(Intent.createChooser(intent, getShareTitle(type)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 只处理一种类型
     */
    public static void shareFiles(List<File> files) {
        shareMultipleFiles(0, files);
    }

    /**
     * Directories are replaced by FileUtils.getAllFiles of their contents; when nothing is left,
     * for example only empty folders, a toast is shown instead.
     */
    public static void shareFilesExpandingFolders(ArrayList<File> files) {
        ArrayList<File> shareFiles = new ArrayList<File>();
        for (File file : files) {
            if (file.isDirectory()) {
                shareFiles.addAll(FileUtils.getAllFiles(file));
            } else {
                shareFiles.add(file);
            }
        }
        if (shareFiles.size() > 0) {
            shareFiles(shareFiles);
        } else {
            // 空文件夹
            ToastUtils.showResToast(R.string.comm_share_empty_folder_tip);
        }
    }

    /**
     * The text goes in EXTRA_TEXT of a text/plain send, shown through a chooser.
     */
    public static void shareText(String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(Intent.createChooser(intent, ResourceUtil.getString(R.string.comm_share_content)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }
}
