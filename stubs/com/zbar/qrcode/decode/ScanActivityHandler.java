// Stand-in for ZBar's com.zbar.qrcode.decode.ScanActivityHandler (the library is not served): asks
// the camera for preview frames and decodes each with zxing, inside the scan screen's crop frame,
// until a QR code is read; its text goes to ScanActivity.onScanSuccess.
package com.zbar.qrcode.decode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.media.scan.camera.CameraController;

import com.brivanix.kuaiya.web.ui.link.scan.ScanActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ScanActivityHandler extends Handler implements Camera.PreviewCallback {
    private final ScanActivity activity;
    private final HandlerThread decodeThread = new HandlerThread("ScanDecode");
    private final Handler decodeHandler;
    private final QRCodeReader reader = new QRCodeReader();
    private volatile boolean running = true;

    public ScanActivityHandler(ScanActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        requestFrame();
    }

    private void requestFrame() {
        if (running) {
            CameraController.getInstance().requestPreviewFrame(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!running || data == null) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!running) {
                            return;
                        }
                        if (text == null) {
                            requestFrame();
                        } else {
                            running = false;
                            activity.onScanSuccess(text);
                        }
                    }
                });
            }
        });
    }

    /**
     * The preview is landscape while the crop frame is measured on the portrait screen, so the
     * luminance plane is turned a quarter clockwise first. No crop yet means the whole frame.
     */
    private String decode(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[y * width + x];
            }
        }
        int left = activity.getX();
        int top = activity.getY();
        int cropWidth = activity.getCropWidth();
        int cropHeight = activity.getCropHeight();
        if (cropWidth <= 0 || cropHeight <= 0 || left + cropWidth > height || top + cropHeight > width) {
            left = 0;
            top = 0;
            cropWidth = height;
            cropHeight = width;
        }
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    rotated, height, width, left, top, cropWidth, cropHeight, false)))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    public void quit() {
        running = false;
        removeCallbacksAndMessages(null);
        decodeThread.quit();
    }
}
