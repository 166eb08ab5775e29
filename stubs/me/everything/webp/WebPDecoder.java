package me.everything.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for webp-android's WebPDecoder (a JNI library not on Maven): decodes with the
 * platform's BitmapFactory.
 */
public class WebPDecoder {
    private static final WebPDecoder INSTANCE = new WebPDecoder();

    public static WebPDecoder getInstance() {
        return INSTANCE;
    }

    public Bitmap decodeWebP(byte[] encoded) {
        return BitmapFactory.decodeByteArray(encoded, 0, encoded.length);
    }
}
