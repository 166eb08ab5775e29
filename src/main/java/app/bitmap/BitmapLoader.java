/*
 * Decodes a resource into a Bitmap. When AndroidVersion.supportsWebpDecoding is true,
 * BitmapFactory does the work; otherwise the raw resource bytes are read and decoded by
 * WebPDecoder.
 */
package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.io.StreamUtils;
import app.layout.AndroidVersion;

import java.io.InputStream;

import me.everything.webp.WebPDecoder;

public class BitmapLoader {

    public static Bitmap decodeResource(Resources res, int id) {
        Bitmap bitmap = null;
        try {
            if (AndroidVersion.supportsWebpDecoding()) {
                bitmap = BitmapFactory.decodeResource(res, id);
            } else {
                InputStream input = res.openRawResource(id);
                byte[] bytesArray = StreamUtils.readAll(input);
                bitmap = WebPDecoder.getInstance().decodeWebP(bytesArray);
            }
        } catch (Exception | Error e) {
            // Any exception or Error, such as a missing resource or a failed decode, is printed
            // and null is returned.
            e.printStackTrace();
        }
        return bitmap;
    }


}
