// Stand-in for webp-android (not served by the registry): decodes with the platform's
// BitmapFactory.
package me.everything.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class WebPDecoder {
    private static final WebPDecoder instance = new WebPDecoder();

    public static WebPDecoder getInstance() {
        return instance;
    }

    public Bitmap decodeWebP(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
