package app.file.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.AppContext;

import java.io.File;

@SuppressWarnings("ALL")
public class MediaScanner {

    public static void scanFile(File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Uri uri = Uri.fromFile(file);
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                AppContext.getInstance().getContext().sendBroadcast(scanFileIntent);
            } else {
                AppContext.getInstance()
                        .getContext()
                        .sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file.getAbsolutePath())));
            }
        } catch (Exception | Error e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Wraps the path in a File and delegates to scanFile. A null path makes new File throw
     * NullPointerException, which is caught and printed here.
     */
    public static void scanPath(String filePath) {

        try {
            File file = new File(filePath);
            scanFile(file);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
