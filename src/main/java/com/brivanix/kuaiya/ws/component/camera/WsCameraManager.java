/*
 * Singleton over the legacy android.hardware.Camera API. Opening, releasing, repeating autofocus
 * and torch changes run as messages on one background HandlerThread, so they execute one at a time
 * in queue order. openCamera and switchCamera store a one-shot OpenCallback that the open message
 * reports to and then clears. Opening picks the preview fps range, size, format and JPEG quality,
 * and records the supported preview ratios. startPreview and stopPreview run on the caller's
 * thread. They bind the holder given to setPreviewSurface, pass each frame to a PreviewListener,
 * and register the orientation sensor during preview to track sensorDegrees. The expected order is
 * setPreviewSurface, openCamera, startPreview after a successful open, stopPreview, then
 * releaseCamera.
 */
package com.brivanix.kuaiya.ws.component.camera;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.device.SystemServices;

import app.AppContext;

import java.io.IOException;
import java.util.TreeSet;

public class WsCameraManager implements SurfaceHolder.Callback, Camera.AutoFocusCallback,
        Camera.PreviewCallback, Camera.PictureCallback,
        SensorEventListener {
    /**
     * Message codes handled by the background handler's handleMessage.
     */
    private static final int MSG_AUTO_FOCUS = 2;
    private static final int MSG_FLASH_OFF = 4;
    private static final int MSG_FLASH_ON = 3;
    private static final int MSG_OPEN_CAMERA = 0;
    private static final int MSG_RELEASE_CAMERA = 1;
    private static WsCameraManager instance;
    private Camera camera;
    /**
     * Milliseconds between repeated autofocus requests while previewing. reset restores 5000.
     */
    private long autoFocusInterval = 5000;
    private boolean autoFocusAtPreview;
    /**
     * cameraDegrees comes from the display orientation computed at open; sensorDegrees comes from
     * the orientation sensor during preview.
     */
    private int cameraDegrees, sensorDegrees;
    /**
     * Stays -1 until openCamera or switchCamera picks an id. switchCamera treats a negative id as
     * no camera of that facing.
     */
    private int cameraId = -1;
    private byte[] previewBuffer;
    private int previewFormat = -1;
    private int previewFps;
    /**
     * Passed to CameraSizeHelper.chooseSizeByType when the camera opens.
     */
    private int previewSizeType = 6;
    private boolean useDefaultPreviewFps;
    private boolean previewing;
    private Camera.Size previewSize;
    /**
     * One-shot callback. The open message clears it in its finally block, so each stored callback
     * is called at most once by that message.
     */
    private OpenCallback openCallback;
    private PreviewListener previewListener;
    private PictureListener pictureListener;
    private boolean surfaceReady;
    private SurfaceView previewSurface;
    private Handler handler;
    private int jpegQuality = 100;

    private SurfaceHolder surfaceHolder;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Facing of the camera being opened. It is copied into backFacing only when an open succeeds.
     */
    private boolean defaultBackFacing = true;
    private boolean backFacing = true;
    /**
     * Sorted ascending by TreeSet; replaced on each successful open.
     */
    private TreeSet<Float> supportPreviewRatioSet = new TreeSet<>();

    private WsCameraManager() {
        // The orientation sensor and the handler thread are created once and live as long as the
        // singleton.
        sensorManager = SystemServices.getSensorManager(AppContext.getInstance().getContext());
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        HandlerThread handlerThread = new HandlerThread("WebShareCamera");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            // With no camera open, this first opens one, wrapping any callback already pending so
            // its caller is still notified, and applies the torch only if the open succeeds. With
            // a camera open, it acts only when backFacing is true.
            private void setTorch(final boolean on) {
                if (camera == null) {
                    final OpenCallback pending = openCallback;
                    openCamera(new OpenCallback() {

                        @Override
                        public void onOpened(boolean success) {
                            if (pending != null) {
                                pending.onOpened(success);
                            }
                            if (success) {
                                applyTorch(on);
                            }
                        }

                    });
                } else if (backFacing) {
                    applyTorch(on);
                }
            }

            // Sets torch or off mode. When no preview is running, it starts one without a
            // listener, waits 50 ms and stops it, which also registers and unregisters the sensor.
            private void applyTorch(boolean on) {
                try {
                    Camera.Parameters p = camera.getParameters();
                    if (on) {
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    } else {
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    }
                    camera.setParameters(p);
                    if (!previewing) {
                        startPreview(null);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        stopPreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_OPEN_CAMERA:
                        try {
                            // An already open camera is reported as success without being
                            // reconfigured.
                            if (camera == null) {
                                camera = Camera.open(cameraId);
                                if (camera == null) {
                                    if (openCallback != null) {
                                        openCallback.onOpened(false);
                                    }
                                    return;
                                }
                                backFacing = defaultBackFacing;
                                Camera.Parameters params = camera.getParameters();
                                cameraDegrees = CameraSizeHelper.getCameraDisplayOrientation(AppContext.getInstance().getContext(), cameraId);
                                int[] range;
                                // Either reads the camera's current fps range or applies the first
                                // supported one. The API scales ranges by 1000, so [15000, 30000]
                                // gives previewFps 22500.
                                if (useDefaultPreviewFps) {
                                    range = new int[2];
                                    params.getPreviewFpsRange(range);
                                } else {
                                    range = params.getSupportedPreviewFpsRange().get(0);
                                    params.setPreviewFpsRange(range[0], range[1]);
                                }
                                previewFps = (range[0] + range[1]) / 2;
                                previewSize = CameraSizeHelper.chooseSizeByType(previewSizeType, params);
                                params.setPreviewSize(previewSize.width, previewSize.height);
                                previewFormat = params.getPreviewFormat();
                                params.setJpegQuality(jpegQuality);
                                camera.setParameters(params);
                                // Read after setParameters so the ratios come from the applied
                                // parameters.
                                supportPreviewRatioSet = CameraSizeHelper.getSupportedRatios(params);
                                if (openCallback != null) {
                                    openCallback.onOpened(true);
                                }
                            } else {
                                if (openCallback != null) {
                                    openCallback.onOpened(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (openCallback != null) {
                                openCallback.onOpened(false);
                            }
                        } finally {
                            openCallback = null;
                        }
                        break;
                    case MSG_RELEASE_CAMERA:
                        // Preview is stopped before release. The buffer, the preview flag and the
                        // picture listener are cleared even when no camera was open.
                        if (camera != null) {
                            stopPreview();
                            camera.release();
                            camera = null;
                        }
                        previewBuffer = null;
                        previewing = false;
                        pictureListener = null;
                        break;
                    case MSG_AUTO_FOCUS:
                        try {
                            if (camera != null) {
                                camera.autoFocus(WsCameraManager.this);
                                // Reschedules itself while a camera exists. stopPreview,
                                // releaseCamera and disabling autofocus at preview remove the
                                // pending message to end the loop.
                                sendEmptyMessageDelayed(MSG_AUTO_FOCUS, autoFocusInterval);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MSG_FLASH_ON:
                        setTorch(true);
                        break;
                    case MSG_FLASH_OFF:
                        setTorch(false);
                        break;
                }
            }
        };
    }

    /**
     * Lazily creates the single instance under a class lock.
     */
    public static WsCameraManager getInstance() {
        if (instance == null) {
            synchronized (WsCameraManager.class) {
                if (instance == null) {
                    instance = new WsCameraManager();
                }
            }
        }
        return instance;
    }

    /**
     * One-off autofocus on the caller's thread. Its result goes to onAutoFocus, which ignores it.
     */
    public void autoFocus() {
        try {
            if (camera != null) {
                camera.autoFocus(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters this from the holder so surface events stop updating surfaceReady.
     */
    public void clearPreviewSurface() {
        previewSurface = null;
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
        }
        surfaceHolder = null;
    }

    public void flashOff() {
        handler.sendEmptyMessage(MSG_FLASH_OFF);
    }

    public void flashOn() {
        handler.sendEmptyMessage(MSG_FLASH_ON);
    }

    public long getAutoFocusAtPreviewInterval() {
        return autoFocusInterval;
    }

    public int getCameraDegrees() {
        return cameraDegrees;
    }

    public byte[] getPreviewBuffer() {
        return previewBuffer;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public int getPreviewFps() {
        return previewFps;
    }

    public int getPreviewHeight() {
        return previewSize.height;
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public int getPreviewSizeType() {
        return previewSizeType;
    }

    public int getPreviewWidth() {
        return previewSize.width;
    }

    /**
     * For example, cameraDegrees 90 plus sensorDegrees -90 gives 0.
     */
    public int getRotateDegrees() {
        return cameraDegrees + sensorDegrees;
    }

    public int getSensorDegress() {
        return sensorDegrees;
    }

    public TreeSet<Float> getSupportPreviewRatioSet() {
        return supportPreviewRatioSet;
    }

    public boolean isAutoFocusAtPreview() {
        return autoFocusAtPreview;
    }

    public boolean isBackFacing() {
        return backFacing;
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    public boolean isPortrait() {
        return sensorDegrees == 0 || sensorDegrees == 180;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    /**
     * The camera id follows backFacing at the time of the call. The result arrives later through
     * the callback, called on the handler thread.
     */
    public void openCamera(OpenCallback openCallback) {
        this.openCallback = openCallback;
        if (backFacing) {
            defaultBackFacing = true;
            cameraId = CameraSizeHelper.getBackCameraId();
        } else {
            defaultBackFacing = false;
            cameraId = CameraSizeHelper.getFrontCameraId();
        }
        handler.sendEmptyMessage(MSG_OPEN_CAMERA);
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    /**
     * Only non-empty data is forwarded, and only when a picture listener is set.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (data != null && data.length > 0 && pictureListener != null) {
            pictureListener.onPicture(data);
        }
    }

    /**
     * Keeps a reference to the latest frame. Camera callbacks arrive on the looper of the thread
     * that opened the camera, here the handler thread.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        previewBuffer = data;
        if (previewListener != null) {
            previewListener.onFrame(data);
        }
    }

    /**
     * When z is within 45 degrees of 0 or of 180, the device is portrait, and y picks upright
     * (-180 to 0) or inverted (above 0, below 180). A front camera swaps 0 and 180. Example: z 10
     * and y -80 gives 0 for the back camera and 180 for the front. z between 45 and 135 gives -90,
     * and z between -135 and -45 gives 90. Values outside these ranges, such as y equal to 180,
     * leave sensorDegrees unchanged.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];
            if ((-45f <= z && z <= 45f) || (135f <= z && z <= 180f) || (-180f <= z && z <= -135f)) {
                // Portrait or Portrait Inverse
                if (-180f <= y && y <= 0) {
                    // Portrait
                    if (backFacing) {
                        sensorDegrees = 0;
                    } else {
                        sensorDegrees = 180;
                    }
                } else if (0 < y && y < 180f) {
                    // Portrait Inverse
                    if (backFacing) {
                        sensorDegrees = 180;
                    } else {
                        sensorDegrees = 0;
                    }
                }

            } else if (45f < z && z < 135f) {
                // Landscape
                sensorDegrees = -90;

            } else if (-135f < z && z < -45f) {
                // Landscape Inverse
                sensorDegrees = 90;
            }
        }
    }

    /**
     * Restores defaults only. It does not touch an open camera, the preview size type, the fps
     * flag or the autofocus-at-preview flag.
     */
    public void reset() {
        cameraId = -1;
        defaultBackFacing = true;
        backFacing = true;
        previewFormat = -1;
        autoFocusInterval = 5000;
        jpegQuality = 100;
    }

    public void setAutoFocusAtPreviewInterval(long interval) {
        autoFocusInterval = interval;
    }

    /**
     * Turning it off cancels the queued autofocus. Turning it on starts the loop at once only if
     * previewing; otherwise startPreview starts it.
     */
    public void setIsAutoFocusAtPreview(boolean isAutoFocusAtPreview) {
        boolean origin = autoFocusAtPreview;
        if (origin && !isAutoFocusAtPreview) {
            handler.removeMessages(MSG_AUTO_FOCUS);
        } else if (!origin && isAutoFocusAtPreview) {
            if (previewing) {
                handler.sendEmptyMessage(MSG_AUTO_FOCUS);
            }
        }
        autoFocusAtPreview = isAutoFocusAtPreview;
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    public void setPreviewSizeType(int previewSizeType) {
        this.previewSizeType = previewSizeType;
    }

    /**
     * Must come before startPreview, whose setPreviewDisplay uses the holder obtained here.
     */
    public void setPreviewSurface(SurfaceView previewSurface) {
        this.previewSurface = previewSurface;
        surfaceHolder = this.previewSurface.getHolder();
        surfaceHolder.addCallback(this);
    }

    public void setUseDefaultPreviewFps(boolean useDefaultPreviewFps) {
        this.useDefaultPreviewFps = useDefaultPreviewFps;
    }

    /**
     * Does nothing when no camera is open or a preview is already running, and in that case the
     * listener is not replaced. Autofocus starts only after the preview has started.
     */
    public void startPreview(PreviewListener previewListener) {
        if (camera != null && !previewing) {
            this.previewListener = previewListener;
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
                previewing = false;
            }
            camera.setDisplayOrientation(cameraDegrees);
            camera.setPreviewCallback(this);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            camera.startPreview();
            if (autoFocusAtPreview) {
                handler.sendEmptyMessage(MSG_AUTO_FOCUS);
            }
            previewing = true;
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * The listener is cleared even when no preview was running.
     */
    public void stopPreview() {
        if (previewing) {
            camera.setPreviewCallback(null);
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            previewing = false;
            sensorManager.unregisterListener(this);
            handler.removeMessages(MSG_AUTO_FOCUS);
        }
        previewListener = null;
    }

    /**
     * Targets the camera opposite to backFacing. If one exists, release is queued before the new
     * open, so the old camera is freed first. If none exists, the callback gets false immediately
     * on the caller's thread and the current camera stays open.
     */
    public void switchCamera(OpenCallback openCallback) {
        this.openCallback = openCallback;
        if (backFacing) {
            cameraId = CameraSizeHelper.getFrontCameraId();
            defaultBackFacing = false;
        } else {
            cameraId = CameraSizeHelper.getBackCameraId();
            defaultBackFacing = true;
        }
        if (cameraId > -1) {
            releaseCamera();
            handler.sendEmptyMessage(MSG_OPEN_CAMERA);
        } else if (this.openCallback != null) {
            this.openCallback.onOpened(false);
        }
    }

    /**
     * Drops pending open, autofocus and flash messages so none of them runs after the release. The
     * release itself is queued, so isCameraOpened stays true until the handler processes it.
     */
    public void releaseCamera() {
        handler.removeMessages(MSG_OPEN_CAMERA);
        handler.removeMessages(MSG_AUTO_FOCUS);
        handler.removeMessages(MSG_FLASH_ON);
        handler.removeMessages(MSG_FLASH_OFF);
        handler.sendEmptyMessage(MSG_RELEASE_CAMERA);
    }

    /**
     * Only affects the next openCamera call.
     */
    public void useFrontCamera() {
        this.backFacing = false;
    }

    public interface OpenCallback {

        void onOpened(boolean success);

    }

    public interface PictureListener {

        void onPicture(byte[] data);

    }

    public interface PreviewListener {

        void onFrame(byte[] frameData);

    }

}
