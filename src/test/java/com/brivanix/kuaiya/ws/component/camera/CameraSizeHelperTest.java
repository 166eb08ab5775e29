package com.brivanix.kuaiya.ws.component.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraSizeHelperTest {

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    @Test
    public void sizeTypesPickTheLargestSizeOfTheirRatioAndRoundTripThroughTheWebNames() {
        Camera.Parameters params = Camera.open().getParameters();
        shadowOf(params).initSupportedPreviewSizes();
        int[][] sizes = {{640, 480}, {1280, 720}, {1920, 1080}, {1440, 1080}, {176, 144}};
        for (int[] s : sizes) {
            shadowOf(params).addSupportedPreviewSize(s[0], s[1]);
        }

        Camera.Size preview = CameraSizeHelper.chooseSizeByType(6, params);
        assertEquals(1920, preview.width);
        assertEquals(1440, CameraSizeHelper.chooseSizeByType(7, params).width);
        // No 1:1 size: the nearest ratio (11:9) wins.
        assertEquals(176, CameraSizeHelper.chooseSizeByType(0, params).width);

        assertEquals(3, CameraSizeHelper.getSupportedRatios(params).size());
        for (float ratio : CameraSizeHelper.getSupportedRatios(params)) {
            int type = CameraSizeHelper.ratioStringToIndex(CameraSizeHelper.ratioToString(ratio));
            Camera.Size size = CameraSizeHelper.chooseSizeByType(type, params);
            assertEquals(ratio, CameraSizeHelper.getAspectRatio(size), 0.01f);
            assertEquals(ratio, CameraSizeRatios.getRatio(type), 0.01f);
        }
        assertEquals("16:9", CameraSizeHelper.ratioToString(CameraSizeHelper.getAspectRatio(preview)));
        assertEquals(6, CameraSizeHelper.ratioStringToIndex("7:3"));
    }

    @Test
    public void cameraIdsFollowFacingAndRotationMirrorsTheFrontCamera() {
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        assertEquals(0, CameraSizeHelper.getBackCameraId());
        assertEquals(-1, CameraSizeHelper.getFrontCameraId());

        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        assertEquals(1, CameraSizeHelper.getFrontCameraId());
        Application context = RuntimeEnvironment.getApplication();
        assertEquals(90, CameraSizeHelper.getCameraDisplayOrientation(context, 0));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 180));
        assertEquals(180, CameraSizeHelper.getCameraDisplayOrientation(context, 1));
    }
}
