/*
 * Floating remote-camera panel: inflates a layout with a SurfaceView preview and close, flash,
 * expand/shrink and shutter controls, and moves itself as a window when dragged. Callers give
 * either a Camera.Size or an integer size type. Either one becomes a width/height ratio, which
 * updateSurfaceViewSizeRatio turns into a pixel box for the normal or expanded state and applies
 * to the root layout on the UI thread. The last size source and the state flags are kept so the
 * scale button can recompute the box later. Detaching shrinks the root back to 1x1.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.manager.cameraview;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.drawable.DrawableIds;
import app.res.drawable.ViewIds;
import app.drawable2.StateDrawables;
import app.feature.LogUtil;
import webshare.camera.handler.CameraPreviewHandler;
import app.events.ui.StatusUiNotifier;
import app.remote.control.RemoteControlManager;
import app.layout.ScreenUtils;
import app.env.TaskExecutor;
import app.device.SystemServices;
import app.concurrent.MainHandler;

import com.brivanix.kuaiya.ws.component.camera.CameraSizeHelper;
import com.brivanix.kuaiya.ws.component.camera.CameraSizeRatios;
import com.brivanix.kuaiya.ws.component.camera.WsCameraManager;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

/**
 * 远程拍照的view
 */
public class CameraView extends FrameLayout implements View.OnClickListener {
    private SurfaceView mSurfaceView;
    private RelativeLayout mRootLayout;
    private ImageView mCloseImageView;
    private ImageView mFlashImageView;
    private ImageView mScaleImageView;
    private Fab mCameraFab;
    private TextView mTipTextView;

    /**
     * Last preview size given as a Camera.Size. It is null when the size came as an integer type,
     * so scale() knows which source to reapply.
     */
    private Camera.Size mPreviewSize;
    /**
     * Last integer size type, or -1 while a Camera.Size is in use. It starts at 0, so a scale()
     * before any size update resizes with type 0.
     */
    private int mPreviewSizeType;

    /**
     * Preview width in the normal state: 40% of the screen width, e.g. 432 px on a 1080 px screen.
     */
    private int mNormalSurfaceWidthPx;
    /**
     * Bounds of the expanded preview. They stay 0 until the first scale() computes them in
     * initMaxSurfaceSize().
     */
    private int mMaxSurfaceWidthPx;
    private int mMaxSurfaceHeightPx;
    /**
     * Whether the card background and padding are applied; updateUI() sets it once per attach and
     * resetUI() clears it.
     */
    private boolean mHasUpdate = false;
    /**
     * Added to each side of the box when sizing the root, matching the 4 dp padding set in
     * updateUI().
     */
    private int mRootLayoutPadding = ScreenUtils.dp2px(4);

    /**
     * Mirrors the torch state; when true the button shows the turn-off icon.
     */
    private boolean mFlashOpened = false;
    private boolean mIsNormalState = true;
    private StatusUiNotifier.StatusUiListener mRemoteCameraListener;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 重置ui尺寸
     */
    private void resetUI() {
        // Clearing the flag lets the first size update after the next attach re-apply background
        // and padding.
        mHasUpdate = false;
        setBackgroundResource(0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
        // A 1x1 root keeps the panel nearly invisible until a new preview size arrives.
        layoutParams.width = 1;
        layoutParams.height = 1;
        mRootLayout.setLayoutParams(layoutParams);
        mRootLayout.setPadding(0, 0, 0, 0);
    }

    private void autoFocus() {
        WsCameraManager.getInstance().autoFocus();
    }

    private void closeCamera() {
        RemoteControlManager.getInstance().stopPreview();
        CameraPreviewHandler.stopCamera();
        LogUtil.logMessage("camera_close");
    }


    /**
     * 闪关灯drawable
     */
    public Drawable getFlashOnDrawable() {
        return StateDrawables.createTintedVector(DrawableIds.vc_cameraview_flash_on, R.color.white);
    }

    /**
     * 关闭闪光灯drawable
     */
    public Drawable getFlashOffDrawable() {
        return StateDrawables.createTintedVector(DrawableIds.vc_cameraview_flash_off, R.color.white);
    }

    private void init(Context context) {
        FrameLayout.inflate(context, R.layout.view_camera, this);
        mRootLayout = (RelativeLayout) findViewById(ViewIds.layout_root);
        mSurfaceView = (SurfaceView) findViewById(ViewIds.surfaceview);
        mCloseImageView = (ImageView) findViewById(ViewIds.imageview_close);
        mCloseImageView.setImageDrawable(StateDrawables.createTintedVector(DrawableIds.vc_comm_close, R.color.white));
        mCloseImageView.setOnClickListener(this);

        mFlashImageView = (ImageView) findViewById(ViewIds.imageview_flash);
        mFlashImageView.setImageDrawable(getFlashOnDrawable());
        mFlashImageView.setOnClickListener(this);

        mScaleImageView = (ImageView) findViewById(ViewIds.imageview_scale);
        mScaleImageView.setImageDrawable(getExpandDrawable());
        mScaleImageView.setOnClickListener(this);

        mCameraFab = (Fab) findViewById(ViewIds.fab_camera);
        mCameraFab.setOnClickListener(this);
        mCameraFab.setIcon(StateDrawables.createTintedVector(DrawableIds.vc_comm_camera, R.color.white));
        mTipTextView = (TextView) findViewById(ViewIds.textview_tip);
        mNormalSurfaceWidthPx = (int) (ScreenUtils.getInstance().screenWidth * 0.4f);
        initRemoteCameraListener();
    }

    private Drawable getExpandDrawable() {
        return StateDrawables.createTintedVector(DrawableIds.vc_cameraview_expand, R.color.white);
    }

    private Drawable getSmallDrawable() {
        return StateDrawables.createTintedVector(DrawableIds.vc_cameraview_small, R.color.white);
    }

    private void initMaxSurfaceSize() {
        // Zero means not yet computed, so the screen metrics are read only on the first
        // expand/shrink.
        if (mMaxSurfaceWidthPx == 0) {
            mMaxSurfaceWidthPx = ScreenUtils.getInstance().screenWidth - ScreenUtils.dp2px(50);
            // Height left after the status bar, title bar, navigation bar and a 16 dp margin; the
            // width leaves out 50 dp.
            mMaxSurfaceHeightPx = ScreenUtils.getInstance().screenHeight - ScreenUtils.getInstance().getStatusBarHeight() -
                    TitleView.getHeightInPx() - ScreenUtils.getNavigationBarHeight() - ScreenUtils.dp2px(16);
        }
    }

    private void initRemoteCameraListener() {
        mRemoteCameraListener = new StatusUiNotifier.StatusUiListener() {
            @Override
            public void onActive(boolean isActive) {
                // Remote status only updates the flag and icon; the torch itself is not switched
                // here.
                mFlashOpened = isActive;
                refreshFlashImageView();
            }
        };
    }

    private void refreshFlashImageView() {
        if (mFlashOpened) {
            mFlashImageView.setImageDrawable(getFlashOffDrawable());
        } else {
            mFlashImageView.setImageDrawable(getFlashOnDrawable());
        }
    }

    private void scale() {
        // Bounds must exist before the resize below, because the expanded branch divides by them.
        initMaxSurfaceSize();
        mIsNormalState = !mIsNormalState;
        LogUtil.logMessage(mIsNormalState ? "camera_small" : "camera_expand");
        mScaleImageView.setImageDrawable(mIsNormalState ? getExpandDrawable() : getSmallDrawable());
        // Re-applies whichever size source was set last, now for the new state.
        if (mPreviewSize != null) {
            updateSurfaceViewSize(mPreviewSize);
        } else if (mPreviewSizeType != -1) {
            updateSurfaceViewSize(mPreviewSizeType);
        }
    }

    private void switchFlash() {
        try {
            // The flag and icon flip before the camera call. If flashOn/flashOff throws, the catch
            // leaves them flipped and the remote side is not told.
            mFlashOpened = !mFlashOpened;
            refreshFlashImageView();
            if (mFlashOpened) {
                WsCameraManager.getInstance().flashOn();
            } else {
                WsCameraManager.getInstance().flashOff();
            }
            RemoteControlManager.getInstance().sendFlashlight(mFlashOpened);
            LogUtil.logMessage(mFlashOpened ? "camera_open_flash" : "camera_close_flash");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void takePhoto() {
        // Saving the JPEG runs off the UI thread; only the tip visibility changes go through
        // MainHandler.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String filePath = CameraPreviewHandler.saveJpeg(1);
                StatusUiNotifier.getInstance().notifyProgress(1, filePath);
                // Both runnables go to the main handler in order, so the tip is shown first and
                // hidden about 500 ms later.
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTipTextView.setVisibility(VISIBLE);
                    }
                });
                MainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTipTextView.setVisibility(GONE);
                    }
                }, 500);
                LogUtil.logMessage("camera_take_photo");
            }
        });
    }

    private void updateSurfaceViewSizeRatio(float ratio) {
        // ratio is width over height. In the normal state the width is fixed and the height
        // follows: 432 px at ratio 4/3 gives 324 px.
        if (mIsNormalState) {
            updateSurfaceViewSize(mNormalSurfaceWidthPx, (int) (mNormalSurfaceWidthPx / ratio));
        } else {
            // Fits the box: a ratio wider than the box fills the width, otherwise the height
            // fills. For a 1000x1600 box (0.625), ratio 4/3 gives 1000x750 and ratio 0.5 gives
            // 800x1600.
            if (ratio > (float) mMaxSurfaceWidthPx / mMaxSurfaceHeightPx) {
                updateSurfaceViewSize(mMaxSurfaceWidthPx, (int) (mMaxSurfaceWidthPx / ratio));
            } else {
                updateSurfaceViewSize((int) (mMaxSurfaceHeightPx * ratio), mMaxSurfaceHeightPx);
            }
        }
    }


    private void updateSurfaceViewSize(final int width, final int height) {
        if (mSurfaceView != null) {
            // post() runs the layout change on the UI thread after pending work, so the public
            // updaters can be called from other threads.
            post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
                    layoutParams.width = width + mRootLayoutPadding * 2;
                    layoutParams.height = height + mRootLayoutPadding * 2;
                    mRootLayout.setLayoutParams(layoutParams);
                    updateUI();
                }
            });
        }
    }

    public void updateSurfaceViewSize(int size) {
        // Storing the type and clearing the Camera.Size marks the type as the source scale()
        // reapplies; the Camera.Size overload below does the reverse.
        mPreviewSizeType = size;
        mPreviewSize = null;
        updateSurfaceViewSizeRatio(CameraSizeRatios.getRatio(size));
    }

    public void updateSurfaceViewSize(Camera.Size size) {
        mPreviewSize = size;
        mPreviewSizeType = -1;
        updateSurfaceViewSizeRatio(CameraSizeHelper.getAspectRatio(size));
    }

    /**
     * 更新ui尺寸
     */
    private void updateUI() {
        // Background and padding are set only on the first resize after attach.
        if (!mHasUpdate) {
            mHasUpdate = true;
            setBackgroundResource(DrawableIds.comm_card_single_normal_nopadding);
            int padding = ScreenUtils.dp2px(4);
            mRootLayout.setPadding(padding, padding, padding, padding);
        }
    }

    private WindowManager mWindowManager;

    private WindowManager getWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = SystemServices.getWindowManager(getContext().getApplicationContext());
        }
        return mWindowManager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so remote flash updates reach the panel only while it is
        // on screen.
        StatusUiNotifier.getInstance().add(mRemoteCameraListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reset runs before super so the next attach starts from the 1x1, unpadded state.
        resetUI();
        super.onDetachedFromWindow();
        StatusUiNotifier.getInstance().remove(mRemoteCameraListener);
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.fab_camera) {
            takePhoto();
        } else if (v.getId() == ViewIds.imageview_close) {
            closeCamera();
        } else if (v.getId() == ViewIds.imageview_flash) {
            switchFlash();
        } else if (v.getId() == ViewIds.imageview_scale) {
            scale();
        }
    }

    /**
     * Raw screen coordinates of the previous touch point, used to move the window by deltas.
     */
    private float mLastX = -1;
    private float mLastY = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                float offsetX = x - mLastX;
                float offsetY = y - mLastY;
                // The cast needs the view to be added directly through WindowManager, as
                // CameraViewManager does.
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                // The float delta is added and truncated to int, so sub-pixel parts of each move
                // are dropped.
                layoutParams.x += offsetX;
                layoutParams.y += offsetY;
                getWindowManager().updateViewLayout(this, layoutParams);
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Every release, including the end of a drag, triggers autofocus.
                autoFocus();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
