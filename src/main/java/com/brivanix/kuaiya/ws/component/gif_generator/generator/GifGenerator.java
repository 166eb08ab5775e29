package com.brivanix.kuaiya.ws.component.gif_generator.generator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import app.env.TaskExecutor;
import app.events.status.StatusNotifier;
import app.toast.ToastUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Makes a looping GIF from image files, one frame per file in list order, in the background while
 * a progress dialog is shown. Frames are fitted into the first image's size, at most 480 px a side.
 */
public class GifGenerator {
    private static final int MAX_SIDE = 480;

    /**
     * @param delayMs time each frame is shown, as picked in the speed dialog
     */
    public static void generate(final Activity activity, ArrayList<File> files, final int delayMs, final String outDir,
                                final GifGeneratorCallback callback) {
        final ArrayList<File> frames = new ArrayList<>(files);
        if (activity instanceof BaseUiActivity) {
            ((BaseUiActivity) activity).showProgressDialog(R.string.gif_generating, false);
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final File gif = encode(frames, delayMs, outDir);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof BaseUiActivity) {
                            ((BaseUiActivity) activity).dismissProgressDialogDelayed();
                        }
                        if (gif != null) {
                            StatusNotifier.getInstance().notifyStatus(gif.getAbsolutePath(), true);
                            callback.onSuccess();
                        } else {
                            ToastUtils.showResToast(R.string.gif_generate_fail);
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    /** Returns the written GIF, or null when no frame could be read or the file not written. */
    static File encode(ArrayList<File> frames, int delayMs, String outDir) {
        File gif = new File(outDir, "GIF_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".gif");
        OutputStream out = null;
        GifEncoder encoder = null;
        Bitmap canvasBitmap = null;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        try {
            for (File file : frames) {
                Bitmap bitmap = decode(file);
                if (bitmap == null) {
                    continue;
                }
                if (encoder == null) {
                    float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                    int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
                    int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
                    canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    new File(outDir).mkdirs();
                    out = new BufferedOutputStream(new FileOutputStream(gif));
                    encoder = new GifEncoder(out, width, height);
                }
                int width = canvasBitmap.getWidth(), height = canvasBitmap.getHeight();
                float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                int w = Math.round(bitmap.getWidth() * scale), h = Math.round(bitmap.getHeight() * scale);
                Canvas canvas = new Canvas(canvasBitmap);
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(bitmap, null, new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint);
                bitmap.recycle();
                encoder.addFrame(canvasBitmap, delayMs);
            }
            if (encoder == null) {
                return null;
            }
            encoder.finish();
            out.close();
            return gif;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
            gif.delete();
            return null;
        }
    }

    private static Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(file, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decodeStream(file, options);
    }

    private static Bitmap decodeStream(File file, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
