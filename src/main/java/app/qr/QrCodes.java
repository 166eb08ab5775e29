/*
 * Renders text as a QR code bitmap in which dark modules take the given color and light ones stay
 * transparent. Sizes are in dp and are converted with ScreenUtils.dp2px; createQrBitmap uses 150
 * by 150.
 */
package app.qr;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.layout.ScreenUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public final class QrCodes {

    public static Bitmap createQrBitmap(String content, int color) {
        return createQrBitmapSized(content, color, 150, 150);
    }

    public static Bitmap createQrBitmapSized(String content, int color, int w, int h) {
        Bitmap bitmap = null;

        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, ScreenUtils.dp2px(w), ScreenUtils.dp2px(h));

            // The bitmap's dimensions are taken from the matrix rather than from the requested
            // size.
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            int[] pixels = new int[width * height];

            for (int y = 0; y < height; ++y) {
                int offset = y * width;

                for (int x = 0; x < width; ++x) {
                    pixels[offset + x] = matrix.get(x, y) ? color : Color.TRANSPARENT;
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
