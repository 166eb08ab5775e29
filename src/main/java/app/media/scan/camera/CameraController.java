package app.media.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.brivanix.kuaiya.ws.component.camera.CameraSizeHelper;

import java.io.IOException;

/**
 * The back camera of the QR scan screen: opened on a surface with a preview size of the screen's
 * shape, and let go when the surface goes.
 */
public class CameraController {
    private static CameraController instance;
    private final Context context;
    private Camera camera;
    private Point resolution;

    private CameraController(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraController(context);
        }
    }

    public static CameraController getInstance() {
        return instance;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            int cameraId = CameraSizeHelper.getBackCameraId();
            if (cameraId < 0) {
                throw new IOException("no back camera");
            }
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                throw new IOException(e);
            }
            Camera.Parameters params = camera.getParameters();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float screenRatio = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                    / Math.max(Math.min(metrics.widthPixels, metrics.heightPixels), 1);
            Camera.Size size = CameraSizeHelper.chooseSizeByType(CameraSizeHelper.ratioStringToIndex(
                    CameraSizeHelper.ratioToString(screenRatio)), params);
            params.setPreviewSize(size.width, size.height);
            camera.setParameters(params);
            camera.setDisplayOrientation(CameraSizeHelper.getCameraDisplayOrientation(context, cameraId));
            resolution = new Point(size.width, size.height);
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    /** Preview size in camera (landscape) orientation; null before the camera opens. */
    public Point getResolution() {
        return resolution;
    }

    /** Hands the next preview frame to the callback (the scan screen's decoder). */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** Stops the preview and releases the camera, so other apps can use it until the next open. */
    public synchronized void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
