package app.drawable;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;

import app.core.base.common.util.graphics.BitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Image orientation from EXIF, and turning views and drawables into PNG bytes.
 */
public class ExifHelper {

    /**
     * Clockwise degrees the EXIF orientation of the file asks for: 0, 90, 180 or 270; 0 when it
     * has none or cannot be read.
     */
    public static int getRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getOrientation(String path) {
        return getRotation(path);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] drawableToBytes(Drawable drawable) {
        return bitmapToBytes(BitmapUtils.drawableToBitmap(drawable));
    }

    public static byte[] toBytes(Drawable drawable) {
        return drawableToBytes(drawable);
    }

    public static InputStream compressToStream(Drawable drawable, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitmapUtils.drawableToBitmap(drawable).compress(Bitmap.CompressFormat.PNG, quality, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    // What the view shows now, or null while it has no size.
    public static Bitmap getViewBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // The activity's current screen as a drawable.
    public static Drawable getActivityIcon(Activity activity) {
        return new BitmapDrawable(activity.getResources(), getViewBitmap(activity.getWindow().getDecorView()));
    }
}
