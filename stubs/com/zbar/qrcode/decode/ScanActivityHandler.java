// Stand-in for ZBar's scanner library (not served by Maven Central): decodes the crop area of
// camera preview frames with zxing until a QR code is read.
package com.zbar.qrcode.decode;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import app.media.scan.camera.CameraController;

import com.brivanix.kuaiya.web.ui.link.scan.ScanActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ScanActivityHandler extends Handler implements Camera.PreviewCallback {
    private final ScanActivity activity;
    private final QRCodeReader reader = new QRCodeReader();
    private volatile boolean running = true;

    public ScanActivityHandler(ScanActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        CameraController.getInstance().requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!running) {
            return;
        }
        Point resolution = CameraController.getInstance().getResolution();
        String text = null;
        if (data != null && resolution != null) {
            try {
                // The frame is landscape; the crop rect was computed in portrait, so x and y swap.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, resolution.x, resolution.y,
                        activity.getY(), activity.getX(), activity.getCropHeight(), activity.getCropWidth(), false);
                Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
                text = result.getText();
            } catch (Exception e) {
                // No code in this frame (or a crop outside it): try the next one.
            } finally {
                reader.reset();
            }
        }
        if (text != null) {
            running = false;
            activity.onScanSuccess(text);
        } else {
            CameraController.getInstance().requestPreviewFrame(this);
        }
    }

    public void quit() {
        running = false;
        removeCallbacksAndMessages(null);
    }
}
