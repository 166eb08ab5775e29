/*
 * Keeps one floating CameraView and adds it to or removes it from the window manager as a
 * draggable overlay. The view is created lazily on the first show() with the application context
 * and reused for later shows. Size updates reach it only once it exists. Errors while adding or
 * removing are caught and printed rather than thrown.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.manager.cameraview;

import android.hardware.Camera;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.WindowManager;

import app.AppContext;
import app.layout.AndroidVersion;
import app.layout.ScreenUtils;
import app.device.SystemServices;
import app.concurrent.MainHandler;

import com.brivanix.kuaiya.ws.component.camera.WsCameraManager;

/**
 * 远程相机manager
 */
public class CameraViewManager {
    private CameraView mCameraView;
    private static CameraViewManager sInstance;

    /**
     * Lazily created singleton; the synchronized block with a second null check stops two threads
     * from both creating an instance.
     */
    public static CameraViewManager getInstance() {
        if (sInstance == null) {
            synchronized (CameraViewManager.class) {
                if (sInstance == null) {
                    sInstance = new CameraViewManager();
                }
            }
        }
        return sInstance;
    }

    private CameraViewManager() {
    }

    public SurfaceView getSurfaceView() {
        if (mCameraView != null) {
            return mCameraView.getSurfaceView();
        }
        return null;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O on, and TYPE_SYSTEM_ERROR
        // before it.
        layoutParams.type = AndroidVersion.isAtLeastOreo() ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not-touch-modal lets touches outside the panel reach windows below; not-focusable keeps
        // key input away from it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // Starts at the top edge, offset from the left by the full screen width; dragging changes
        // x and y later.
        layoutParams.x = ScreenUtils.getInstance().screenWidth;
        layoutParams.y = 0;
        return layoutParams;
    }

    public void show() {
        // A parent means the view is already in a window, so a second show() does nothing.
        if (mCameraView != null && mCameraView.getParent() != null) {
            return;
        }
        addViewToWindow();
    }

    private void addViewToWindow() {
        try {
            if (mCameraView == null) {
                mCameraView = new CameraView(AppContext.getInstance().getContext());
            }
            WindowManager manager = SystemServices.getWindowManager(AppContext.getInstance().getContext());
            manager.addView(mCameraView, createLayoutParams());
        } catch (Exception | Error ignored) {
            ignored.printStackTrace();
        }
    }

    public void hide() {
        // The preview surface is cleared right away, while removal of the view is posted to the
        // main thread.
        WsCameraManager.getInstance().clearPreviewSurface();
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    removeViewFromWindow();
                } catch (Exception | Error ignored) {
                    ignored.printStackTrace();
                }
            }
        });

    }

    private void removeViewFromWindow() {
        try {
            // Nothing to remove if the view was never created or is already detached.
            if (mCameraView == null || mCameraView.getParent() == null) {
                return;
            }
            WindowManager manager = SystemServices.getWindowManager(AppContext.getInstance().getContext());
            manager.removeView(mCameraView);
        } catch (Exception | Error ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Before the first show() there is no view, so the size is dropped.
     */
    public void updateSurfaceViewSize(int size) {
        if (mCameraView != null) {
            mCameraView.updateSurfaceViewSize(size);
        }
    }

    public void updateSurfaceViewSize(Camera.Size size) {
        if (mCameraView != null) {
            mCameraView.updateSurfaceViewSize(size);
        }
    }
}
