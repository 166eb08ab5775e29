package app.media.scan.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

    @Test
    public void scanCameraOpensOnTheBackCameraAndLetsGoWhenThePreviewStops() throws IOException {
        Application context = RuntimeEnvironment.getApplication();
        CameraController.init(context);
        CameraController controller = CameraController.getInstance();
        ShadowCamera.clearCameraInfo();
        try {
            controller.openDriver(new SurfaceView(context).getHolder());
            fail("opened without a back camera");
        } catch (IOException expected) {
        }

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        controller.openDriver(new SurfaceView(context).getHolder());
        // The shadow camera offers 320x240 and 640x480: no size of the screen's shape, so the
        // larger of the nearest ratio.
        assertEquals(640, controller.getResolution().x);
        assertEquals(480, controller.getResolution().y);
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(controller, "camera"));
        assertTrue(camera.isPreviewing());

        controller.stopPreview();
        assertTrue(camera.isReleased());
        assertFalse(camera.isPreviewing());
    }
}
