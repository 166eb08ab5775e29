/*
 * Lets HTTP requests drive the phone camera: open or switch it, stop it, toggle the flash, stream
 * preview frames and save or send still pictures. startPreview and takePicture configure
 * WsCameraManager, call openCamera or switchCamera, and then block the request thread until the
 * OpenCallback answers; the shared static capturing flag carries that answer back to the waiting
 * loop. takePicture first waits on permissionResult, which the UI-thread permission callback sets.
 * sendPreviewImage, saveJpeg and sendPicture only read the newest preview buffer, so they produce
 * an image only after a preview is running. saveJpeg writes files only after setPathProvider has
 * supplied a provider.
 */
package webshare.camera.handler;

import com.brivanix.kuaiya.recorder.R;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;
import android.util.Base64;

import app.resource.ResourceUtil;
import app.events.ui.StatusUiNotifier;
import app.server.api.FileSender;
import app.http.responses.ByteResponses;
import app.http.responses.JsonResponses;
import app.remote.control.RemoteControlManager;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.camera.CameraSizeHelper;
import com.brivanix.kuaiya.ws.component.camera.WsCameraManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.manager.cameraview.CameraViewManager;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用Camera视频接口
 */
public class CameraPreviewHandler {

    /**
     * Supplies the file path that saveJpeg writes to; the int it receives is passed through
     * unchanged from saveJpeg and sendPicture.
     */
    public interface PathProvider {
        String getPath(int date);
    }

    /**
     * Stays null until setPathProvider is called; while it is null, getFilePath returns "" and
     * saveJpeg writes no file.
     */
    private static PathProvider pathProvider;

    /** 等待摄像头打开回调期间为true */
    private static boolean capturing;

    /**
     * Holds three states: -1 means the request is pending, 0 means denied or no activity, and 1
     * means granted. The UI-thread callback writes it, and the polling loop in takePicture reads
     * it.
     */
    private static int permissionResult = -1;
    private static void requestCameraPermission() {
        // Reset before each request so takePicture waits for a fresh answer. With no tracked
        // activity it is treated as denied, so takePicture stops polling.
        permissionResult = -1;
        final BaseActivity activity = ActivityTracker.getBaseActivity();
        if (null == activity) {
            permissionResult = 0;
            return;
        }
        // The permission request has to run on the UI thread. The calling request thread returns
        // at once and waits by polling permissionResult.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.requestPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, ResourceUtil.getString(R.string.permission_explain_window_remote_camera), new PermissionCallback() {
                    @Override
                    public void onDenied(String... denied) {
                        permissionResult = 0;
                    }

                    @Override
                    public void onGranted(String... allowed) {
                        // Showing the view on grant lets its surface be created, and takePicture
                        // waits for that surface before it opens the camera.
                        CameraViewManager.getInstance().show();
                        permissionResult = 1;
                    }
                });
            }
        });
    }

    /**
     * Stops the preview before releasing the camera, then closes remote channel 0 and hides the
     * overlay; handleCameraAction uses this for type 0.
     */
    public static void stopCamera() {
        final WsCameraManager cameraManager = WsCameraManager.getInstance();
        cameraManager.stopPreview();
        cameraManager.releaseCamera();
        RemoteControlManager.getInstance().closeChannel(0);
        CameraViewManager.getInstance().hide();
    }

    /**
     * Type 0 stops the camera and answers 200, type 1 opens it, and type 2 switches it. Any other
     * type leaves the response untouched.
     */
    public static void handleCameraAction(int type, String ratio, HttpResponse response) {
        if (0 == type) {
            response.setStatusCode(200);
            stopCamera();
        } else if (1 == type || 2 == type) {
            takePicture(type, ratio, response);
        }
    }

    /**
     * Returns "" without a provider; a provider's result, including null or empty, is returned as
     * is.
     */
    private static String getFilePath(int date) {
        if (null == pathProvider) {
            return "";
        } else {
            return pathProvider.getPath(date);
        }
    }

    /**
     * 发送摄像头预览到电脑
     */
    public static void sendPreviewImage(HttpRequest request, HttpResponse response,HttpContext context, String fileName) {
        // Compresses the latest preview frame to JPEG at quality 40, Base64-encodes it and appends
        // a plain orientation tag after the encoded text. For example, 90 degrees in portrait
        // appends "rotate90direction1", so the client must split the body at "rotate".
        WsCameraManager cameraManager = WsCameraManager.getInstance();
        byte[] data = cameraManager.getPreviewBuffer();
        if (null != data && 0 != data.length) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
            int width = cameraManager.getPreviewWidth();
            int height = cameraManager.getPreviewHeight();
            // The preview format must be one that YuvImage accepts (NV21 or YUY2), and the buffer
            // must match the reported width and height.
            YuvImage yuvImage = new YuvImage(data, cameraManager.getPreviewFormat(), width, height, null);
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 40, outputStream);// 输出到内存流

            try {
                byte[] jpegData = Base64.encode(outputStream.toByteArray(), Base64.DEFAULT);
                byte[] direction;
                // 增加图片方向：rotate角度、roate方向(0横0，1竖0)"rotate0direction0"
                direction = ("rotate" + cameraManager.getRotateDegrees() + "direction" + (cameraManager.isPortrait() ? 1 : 0)).getBytes();
                // copyOf grows the array to hold the tag and keeps the JPEG text at the front;
                // arraycopy then fills the tail with the tag bytes.
                byte[] tag = Arrays.copyOf(jpegData, jpegData.length + direction.length);
                System.arraycopy(direction, 0, tag, jpegData.length, direction.length);
                ByteResponses.writeBytes(response, tag, "png");
            } catch (Exception e) {
                e.printStackTrace();
                response.setStatusCode(500);
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // If no frame has arrived yet, because no preview is running, the request is answered
            // with 500.
            response.setStatusCode(500);
        }
    }

    /**
     * 获取预览图片尺寸信息
     */
    private static JSONObject buildPreviewInfo() {
        // Reports the preview size, the facing as cameraid (0 for back, 1 for front) and every
        // supported ratio as a string. A JSONException leaves the object partly filled, but it is
        // still returned.
        WsCameraManager cameraManager = WsCameraManager.getInstance();
        JSONObject previewInfo = new JSONObject();
        try {
            previewInfo.put("width", cameraManager.getPreviewWidth());
            previewInfo.put("height", cameraManager.getPreviewHeight());
            previewInfo.put("cameraid",cameraManager.isBackFacing()?0:1);
            JSONArray ratios = new JSONArray();
            for(float ratio:WsCameraManager.getInstance().getSupportPreviewRatioSet()){
                ratios.put(CameraSizeHelper.ratioToString(ratio));
            }
            previewInfo.put("ratios",ratios);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return previewInfo;
    }

    /**
     * Status values other than 0 or 1 change nothing, yet the request is still answered 200.
     */
    public static void setFlashlight(int status, HttpResponse response) {
        WsCameraManager cameraManager = WsCameraManager.getInstance();
        if (status == 0) {
            cameraManager.flashOff();
            StatusUiNotifier.getInstance().notifyActive(false);
        } else if (status == 1) {
            cameraManager.flashOn();
            StatusUiNotifier.getInstance().notifyActive(true);
        }
        response.setStatusCode(200);
    }


    public static void setPathProvider(PathProvider provider) {
        pathProvider = provider;
    }


    /**
     * 启动摄像头预览
     * @param ratio the preview ratio of the camera
     */
    public static void startPreview(String ratio, HttpResponse response) {
        // Releases any open camera first, then opens it again with the requested ratio. The
        // request thread polls every 100 ms until the callback clears capturing, so the response
        // is written inside the callback.
        final WsCameraManager cameraManager = WsCameraManager.getInstance();
        int sizeType = CameraSizeHelper.ratioStringToIndex(ratio);
        cameraManager.stopPreview();
        cameraManager.releaseCamera();
        RemoteControlManager.getInstance().closeChannel(0);
        // Must be set before openCamera, because a callback that fires quickly clears it and would
        // otherwise be overwritten, leaving the loop running forever.
        capturing = true;
        int status = 0;
        while (capturing) {
            // The status switch makes sure the camera is configured and opened only once, while
            // later passes only sleep.
            if (status == 0) {
                final WsCameraManager.OpenCallback callback = new WsCameraManager.OpenCallback() {
                    @Override
                    public void onOpened(boolean opened) {
                        if (opened) {
                            cameraManager.startPreview(null);
                            JsonResponses.writeObject(response, buildPreviewInfo());
                            CameraViewManager.getInstance().updateSurfaceViewSize(cameraManager.getPreviewSizeType());
                        } else {
                            StatusUiNotifier.getInstance().notifyReady();
                            response.setStatusCode(500);
                        }
                        capturing = false;
                    }
                };
                status = 1;
                // Size type, fps mode, autofocus mode and surface must all be set before
                // openCamera, which applies them when opening.
                cameraManager.setPreviewSizeType(sizeType);
                cameraManager.setUseDefaultPreviewFps(false);
                cameraManager.setIsAutoFocusAtPreview(false);
                cameraManager.setPreviewSurface(CameraViewManager.getInstance().getSurfaceView());
                cameraManager.openCamera(callback);
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt marks the response 500, but the loop keeps waiting until the
                // callback clears capturing.
                response.setStatusCode(500);
                e.printStackTrace();
            }
        }
    }

    private static void takePicture(final int type, String ratio, final HttpResponse response) {
        // When no ratio is given, size index 7 is used as the default.
        int sizeType = 7;
        if (!TextUtils.isEmpty(ratio)) {
            sizeType = CameraSizeHelper.ratioStringToIndex(ratio);
        }
        requestCameraPermission();
        // Polls every 500 ms until the UI callback answers. A denial ends the wait too, and the
        // camera is still opened if a surface already exists.
        while(-1 == permissionResult) {
            try {
                Thread.sleep(500);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        // From here the flow mirrors startPreview, except that the open callback also updates the
        // status UI and hides the view when opening fails.
        final WsCameraManager camera = WsCameraManager.getInstance();
        capturing = true;
        int status = 0;
        while (capturing) {
            if (status == 0) {

                final WsCameraManager.OpenCallback callback = new WsCameraManager.OpenCallback() {
                    @Override
                    public void onOpened(boolean opened) {
                        if (opened) {
                            JsonResponses.writeObject(response, buildPreviewInfo());
                            camera.startPreview(null);
                            CameraViewManager.getInstance().updateSurfaceViewSize(camera.getPreviewSize());
                            StatusUiNotifier.getInstance().notifyVisible(type == 2);
                        } else {
                            StatusUiNotifier.getInstance().notifyReady();
                            response.setStatusCode(500);
                            CameraViewManager.getInstance().hide();
                        }
                        capturing = false;
                    }
                };

                status = 1;
                camera.setPreviewSizeType(sizeType);
                camera.setUseDefaultPreviewFps(false);
                camera.setIsAutoFocusAtPreview(false);
                // Waits every 100 ms for the surface view that show() creates after a grant. If
                // permission is not granted and no surface exists, it answers 500 and returns
                // without opening the camera.
                while (null == CameraViewManager.getInstance().getSurfaceView()) {
                    if (1 != permissionResult) {
                        response.setStatusCode(500);
                        return;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                camera.setPreviewSurface(CameraViewManager.getInstance().getSurfaceView());
                // Type 1 opens the current camera and type 2 switches to the other one;
                // notifyVisible receives true only for a switch.
                if (1 == type) {
                    camera.openCamera(callback);
                } else if (2 == type) {
                    camera.switchCamera(callback);
                }

            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                response.setStatusCode(500);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when no frame exists, and returns the empty or null path unchanged when no file
     * can be named. Otherwise it compresses the frame at quality 100, rotates it by
     * getRotateDegrees and writes it as a JPEG. Any failure is only logged, and the path is still
     * returned.
     */
    public static String saveJpeg(int date) {
        String path;
        WsCameraManager cameraManager = WsCameraManager.getInstance();
        byte[] data = cameraManager.getPreviewBuffer();
        if (null == data) {
            return null;
        }

        path = getFilePath(date);
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        try {
            File file = new File(path);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
            YuvImage yuvImage = new YuvImage(data, cameraManager.getPreviewFormat(), cameraManager.getPreviewWidth(), cameraManager.getPreviewHeight(), null);
            yuvImage.compressToJpeg(new Rect(0, 0, cameraManager.getPreviewWidth(), cameraManager.getPreviewHeight()), 100, outputStream);

            //接下来进行照片旋转
            Matrix m = new Matrix();
            Bitmap bitmap = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.toByteArray().length);
            int degree = cameraManager.getRotateDegrees();
            // createBitmap fits the rotated image into its bounding box, so at 90 degrees a
            // 640x480 frame becomes 480x640.
            m.setRotate(degree, bitmap.getWidth()/2f, bitmap.getHeight()/2f);
            Bitmap dstBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),m,false);
            dstBitmap.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream);

            fileOutputStream.flush();
            fileOutputStream.close();
            outputStream.flush();
            outputStream.close();

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 手机摄像头拍照后发送给电脑
     */
    public static void sendPicture(int date, HttpRequest httpRequest, HttpResponse clientResponse) {
        // When the camera does not autofocus during preview, it triggers one focus pass and waits
        // 800 ms so the saved frame is sharper. For date 0 the saved file is sent in the response;
        // for 1 only 200 is returned. In both cases, progress is then reported with the path.
        String path = null;
        try {
            WsCameraManager cameraManager = WsCameraManager.getInstance();
            if (!cameraManager.isAutoFocusAtPreview()) {
                cameraManager.autoFocus();
                Thread.sleep(800);
            }
            byte[] floatBuffer = cameraManager.getPreviewBuffer();
            // With no frame available, it answers 200 with no body and saves nothing.
            if (null == floatBuffer) {
                clientResponse.setStatusCode(200);
                return;
            }
            path = saveJpeg(date);
            if (0 == date) {
                FileSender.sendFile(path, false, false, false, httpRequest, clientResponse);
            } else if (1 == date) {
                clientResponse.setStatusCode(200);
            }
            StatusUiNotifier.getInstance().notifyProgress(date, path);
        } catch (Exception | Error e) {
            e.printStackTrace();
            // A failure after saving deletes the partly written or unsent file.
            if (!TextUtils.isEmpty(path)) {
                new File(path).delete();
            }
        }
    }
}
