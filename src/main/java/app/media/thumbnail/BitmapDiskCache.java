/*
 * Static helpers back the disk tier of the thumbnail cache: deleteFile drops a cached file,
 * decodeFile reads one back into a Bitmap, and saveFile writes one on a background task. Every
 * helper logs and swallows its failures, so callers only ever see a file that is missing or a
 * bitmap that is null.
 */
package app.media.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.drawable.ExifHelper;
import app.env.TaskExecutor;

public class BitmapDiskCache {

    /**
     * Null or empty paths are ignored. The result of delete is not checked, so a failed delete
     * leaves the file in place without telling the caller.
     */
    static void deleteFile(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is absent, when BitmapFactory cannot decode its bytes, or when
     * anything is thrown, such as the exception a null path raises in the File constructor.
     */
    static Bitmap decodeFile(String path) {
        try {
            Bitmap bitmap = null;
            File file = new File(path);
            if (file.exists()) {
                try (InputStream is = new BufferedInputStream(new FileInputStream(path))) {
                    bitmap = BitmapFactory.decodeStream(is);
                }
            }
            return bitmap;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns before the write happens. The bytes come from ExifHelper.bitmapToBytes and replace
     * any existing file. The bitmap is recycled in the finally block even when the write fails, so
     * a caller that sets recycle must stop using the bitmap.
     */
    static void saveFile(final String path, final Bitmap bitmap, final boolean recycle) {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    byte[] data = ExifHelper.bitmapToBytes(bitmap);
                    out.write(data);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                    if (recycle) {
                        bitmap.recycle();
                    }
                }
            }
        });
    }
}
