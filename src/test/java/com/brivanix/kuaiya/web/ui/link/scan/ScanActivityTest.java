package com.brivanix.kuaiya.web.ui.link.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceView;

import app.AppContext;
import app.media.scan.camera.CameraController;
import app.res.drawable.ServerUrls;

import com.brivanix.kuaiya.recorder.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void theWebPagesCodeIsDecodedFromThePreviewAndHandedBackToTheLinkScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.surfaceview)).getHolder());
        ShadowCamera camera = null;
        for (int i = 0; i < 300 && (camera == null || activity.getHandler() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            Camera opened = ReflectionHelpers.getField(CameraController.getInstance(), "camera");
            camera = opened == null ? null : shadowOf(opened);
        }

        // a frame without a code asks for the next one
        camera.invokePreviewCallback(frame(null));
        String code = ServerUrls.getWebUrl() + "7f3a";
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            camera.invokePreviewCallback(frame(code));
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(code, shadowOf(activity).getResultIntent().getStringExtra("data_scan_web_qrcode"));
    }

    /** A 640x480 NV21 preview (the shadow camera's size), grey, with the code in the middle. */
    private static byte[] frame(String text) throws Exception {
        int w = 640, h = 480;
        byte[] data = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(data, (byte) 0x80);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    data[(y + 90) * w + x + 170] = code.get(x, y) ? 0 : (byte) 0xff;
                }
            }
        }
        return data;
    }
}
