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
    public int width;
    public int height;

    /**
     * Caps decoded sizes at the current screen dimensions reported by ScreenUtils.
     */
    public static ImageSizer decodeForScreen(ArrayList<String> list) {
        ScreenUtils instance = ScreenUtils.getInstance();
        return decodeWithLimit(list, instance.screenWidth, instance.screenHeight);
    }

    /**
     * Returns the largest width and the largest height seen across all files. The two can come
     * from different files, and both stay 0 when nothing decodes.
     */
    public static ImageSizer decodeWithLimit(ArrayList<String> arrayList, int i, int i2) {
        ImageSizer imageSizer = new ImageSizer();
        for (String str : arrayList) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass reads only the header to get outWidth and outHeight, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;
            BufferedInputStream bufferedInputStream = null;
            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(str));
                BitmapFactory.decodeStream(bufferedInputStream, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e2) {
                e2.printStackTrace();
            } finally {
                IoUtils.close(bufferedInputStream);
            }
            int i3 = options.outWidth;
            int i4 = options.outHeight;
            // A missing or unreadable file leaves non-positive bounds, so it is skipped.
            if (i3 > 0 && i4 > 0) {
                if (i3 > i || i4 > i2) {
                    // Example: a 4000x3000 image with a 1080x1920 limit gives round(3.70)=4 and
                    // round(1.56)=2, so the larger value, 4, is used.
                    int round = Math.round((float) i3 / ((float) i));
                    int round2 = Math.round((float) i4 / ((float) i2));
                    if (round2 > round) {
                        round = round2;
                    }
                    options.inSampleSize = round;
                    bufferedInputStream = null;
                    try {
                        bufferedInputStream = new BufferedInputStream(new FileInputStream(str));
                        // inJustDecodeBounds is still true, so this pass reports the sampled size
                        // without decoding pixels.
                        BitmapFactory.decodeStream(bufferedInputStream, null, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e2) {
                        e2.printStackTrace();
                    } finally {
                        IoUtils.close(bufferedInputStream);
                    }
                    // Width and height are swapped for 90 or 270 degree rotations. This only
                    // happens on the downscaled path.
                    int orientation = ExifHelper.getOrientation(str);
                    if (orientation == 90 || orientation == 270) {
                        i3 = options.outHeight;
                        i4 = options.outWidth;
                    } else {
                        i3 = options.outWidth;
                        i4 = options.outHeight;
                    }
                }
                if (i3 > 0 && i4 > 0) {
                    if (i3 > imageSizer.width) {
                        imageSizer.width = i3;
                    }
                    if (i4 > imageSizer.height) {
                        imageSizer.height = i4;
                    }
                }
            }
        }
        return imageSizer;
    }

    public static ImageSizer decodeFilesWithLimit(ArrayList<File> arrayList, int i, int i2) {
        ArrayList arrayList2 = new ArrayList(arrayList.size());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(((File) it.next()).getAbsolutePath());
        }
        return decodeWithLimit(arrayList2, i, i2);
    }
}
