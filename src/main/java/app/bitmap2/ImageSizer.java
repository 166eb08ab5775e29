/*
 * Computes the largest width and height found among a list of image files, reading only their
 * bounds so no pixel data is decoded. Each file is probed once. Files larger than the limit are
 * probed again with a sample size that brings them near the limit, and their dimensions are
 * swapped when the EXIF orientation is 90 or 270. The results are folded into one ImageSizer by
 * taking the maximum of each axis on its own, so the width and height may come from different
 * files.
 */
package app.bitmap2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.drawable.ExifHelper;
import app.io.IoUtils;
import app.layout.ScreenUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class ImageSizer {
    /**
     * Both fields start at 0 and stay 0 if no file yields positive bounds.
     */
    public int width;
    public int height;

    public static ImageSizer decodeForScreen(ArrayList<String> list) {
        ScreenUtils instance = ScreenUtils.getInstance();
        return decodeWithLimit(list, instance.screenWidth, instance.screenHeight);
    }

    public static ImageSizer decodeWithLimit(ArrayList<String> paths, int maxWidth, int maxHeight) {
        ImageSizer imageSizer = new ImageSizer();
        for (String path : paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight and returns no bitmap; if the read
            // fails, outWidth keeps its default, which the positive-size check below rejects.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;
            BufferedInputStream bufferedInputStream = null;
            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(path));
                BitmapFactory.decodeStream(bufferedInputStream, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e2) {
                e2.printStackTrace();
            } finally {
                IoUtils.close(bufferedInputStream);
            }
            int width = options.outWidth;
            int height = options.outHeight;
            if (width > 0 && height > 0) {
                if (width > maxWidth || height > maxHeight) {
                    // The sample size is the rounded larger of the two axis ratios. For example,
                    // 4000x3000 against a 1080x1920 limit gives round(3.70)=4 and round(1.56)=2,
                    // so 4 is used and the second probe reports 1000x750.
                    int sampleSize = Math.round((float) width / ((float) maxWidth));
                    int heightRatio = Math.round((float) height / ((float) maxHeight));
                    if (heightRatio > sampleSize) {
                        sampleSize = heightRatio;
                    }
                    options.inSampleSize = sampleSize;
                    bufferedInputStream = null;
                    try {
                        bufferedInputStream = new BufferedInputStream(new FileInputStream(path));
                        BitmapFactory.decodeStream(bufferedInputStream, null, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e2) {
                        e2.printStackTrace();
                    } finally {
                        IoUtils.close(bufferedInputStream);
                    }
                    // Orientation is applied only in this oversized branch; files within the limit
                    // keep their raw stored dimensions.
                    int orientation = ExifHelper.getOrientation(path);
                    if (orientation == 90 || orientation == 270) {
                        width = options.outHeight;
                        height = options.outWidth;
                    } else {
                        width = options.outWidth;
                        height = options.outHeight;
                    }
                }
                // Checked again because the second probe may fail and leave values that are not
                // positive.
                if (width > 0 && height > 0) {
                    if (width > imageSizer.width) {
                        imageSizer.width = width;
                    }
                    if (height > imageSizer.height) {
                        imageSizer.height = height;
                    }
                }
            }
        }
        return imageSizer;
    }

    /**
     * Converts each File to its absolute path and delegates, so the result matches decodeWithLimit
     * for the same paths.
     */
    public static ImageSizer decodeFilesWithLimit(ArrayList<File> files, int maxWidth, int maxHeight) {
        ArrayList paths = new ArrayList(files.size());
        Iterator it = files.iterator();
        while (it.hasNext()) {
            paths.add(((File) it.next()).getAbsolutePath());
        }
        return decodeWithLimit(paths, maxWidth, maxHeight);
    }
}
