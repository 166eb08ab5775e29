/*
 * Returns intrinsic width divided by intrinsic height, for example 200 by 100 gives 2.0. It
 * returns 0 for a null drawable or when either size is not positive.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public class DrawableUtils {
    public static float getAspectRatio(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        return width > 0 && height > 0 ? (float) width / height : 0;
    }
}
