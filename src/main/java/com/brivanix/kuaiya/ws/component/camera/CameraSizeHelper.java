package com.brivanix.kuaiya.ws.component.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.WindowManager;

import java.util.TreeSet;

/**
 * Picks camera ids, display rotation and preview sizes by size type (see CameraSizeRatios).
 */
public class CameraSizeHelper {

    public static int getBackCameraId() {
        return findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static int getFrontCameraId() {
        return findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /** -1 when the device has no camera facing that way. */
    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Degrees to pass to Camera.setDisplayOrientation so the preview stands upright in the current
     * screen rotation; a front camera is mirrored.
     */
    public static int getCameraDisplayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Surface.ROTATION_0 to ROTATION_270 are 0 to 3.
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public static float getAspectRatio(Camera.Size size) {
        return (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
    }

    /**
     * The largest preview size of the type's ratio; when the camera has none, the size whose ratio
     * is nearest, the larger one on a tie.
     */
    public static Camera.Size chooseSizeByType(int type, Camera.Parameters params) {
        float ratio = CameraSizeRatios.getRatio(type);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            float diff = CameraSizeRatios.nearestType(getAspectRatio(size)) == type
                    ? 0 : Math.abs(getAspectRatio(size) - ratio);
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** The ratios of the supported preview sizes, each as the ratio of its nearest type. */
    public static TreeSet<Float> getSupportedRatios(Camera.Parameters params) {
        TreeSet<Float> ratios = new TreeSet<>();
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            ratios.add(CameraSizeRatios.getRatio(CameraSizeRatios.nearestType(getAspectRatio(size))));
        }
        return ratios;
    }

    public static String ratioToString(float ratio) {
        return CameraSizeRatios.NAMES[CameraSizeRatios.nearestType(ratio)];
    }

    /** The size type of a ratio such as "4:3"; an unknown ratio gives the default preview type. */
    public static int ratioStringToIndex(String ratio) {
        for (int i = 0; i < CameraSizeRatios.NAMES.length; i++) {
            if (CameraSizeRatios.NAMES[i].equals(ratio)) {
                return i;
            }
        }
        return CameraSizeRatios.DEFAULT_TYPE;
    }
}
