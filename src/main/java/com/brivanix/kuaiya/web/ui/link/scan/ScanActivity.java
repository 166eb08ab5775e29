/*
 * Runs a camera QR scanner screen: opening the camera happens on a dedicated HandlerThread, while
 * view reads, result handling and dialogs run on the main thread through mainHandler. Once the
 * surface exists, initCamera opens the camera, creates the ScanActivityHandler and maps the
 * on-screen crop frame into camera pixels, exposed through getX, getY, getCropWidth and
 * getCropHeight. onScanSuccess takes the decoded text, beeps, and either returns a relay scan path
 * to the caller or shows a result dialog offering open and copy. startScanForFragment is the entry
 * point and asks for camera permission before launching for a result.
 */
package com.brivanix.kuaiya.web.ui.link.scan;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.clipboard.ClipboardUtils;
import app.layout.AndroidVersion;
import app.kit.base.common.util.media.MediaUtils;
import app.resource.ResourceUtil;
import app.res.drawable.LinkOpener;
import app.feature.ChannelUtils;
import app.events.toggle.ToggleNotifier;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.relay.RelayService.RelayController;
import app.media.scan.camera.CameraController;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.link.inner.step.LinkStepScanView;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;
import com.zbar.qrcode.decode.ActivityTimer;
import com.zbar.qrcode.decode.ScanActivityHandler;

import java.io.IOException;

public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback {

	private TitleView titleView;
	// 扫描线的图片
	private ImageView lineImage;
	// SurfaceView的布局
	private RelativeLayout captureContainer;
	private SurfaceView surfaceView;
	/**
	 * Created on the camera thread in initCamera and cleared in surfaceDestroyed, so it is null
	 * before the first successful open and after the surface goes away.
	 */
	private ScanActivityHandler scanHandler;
	private ActivityTimer captureManager;
	private MediaPlayer beepPlayer;
	private Handler cameraHandler;
	private HandlerThread cameraThread;
	// 闪灯
	private Fab flashFab;
	private Handler mainHandler;

	private MessageDialog resultDialog;

	// 裁剪框
	private View cropLayout;
	// 裁剪框距离左边界的值
	private int cropLeft = 0;
	// 裁剪框距离上边界的值
	private int cropTop = 0;
	// 裁剪框的宽度
	private int cropWidth = 0;
	// 裁剪框的高度
	private int cropHeight = 0;

	//是否已初始化相机
	private boolean cameraInitialized;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_scan;
	}

	@Override
	public void initData() {
		// A dedicated looper thread keeps camera opening off the main thread; it is quit in
		// onDestroy.
		cameraThread = new HandlerThread("WebShareScan");
		cameraThread.start();
		cameraHandler = new Handler(this.cameraThread.getLooper());
		// new Handler() binds to the looper of the thread running initData, and the posts below
		// rely on it to get back to the UI.
		mainHandler = new Handler();
	}

	@Override
	public void initViews() {
		initTitleView();
		initSurfaceView();
		startScanLineAnimation();
		hideFlashButton();
		TextView url = (TextView) findViewById(R.id.textview_scan_url);
		url.setText(LinkStepScanView.getScanUrl());
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		getEventListenerProxy().register(ToggleNotifier.getInstance(), new ToggleNotifier.ToggleListener() {
			
			@Override
			public void onEnabled(boolean enabled) {
				if (enabled) {
					finish();
				}
			}
		});
	}

	private void hideFlashButton() {
		flashFab = findViewById(R.id.fab_flash);
		flashFab.setVisibility(View.GONE);
	}

	private void initSurfaceView() {
		surfaceView = findViewById(R.id.surfaceview);
		cropLayout = findViewById(R.id.layout_scan_crop);
		captureContainer = findViewById(R.id.capture_containter);
		cropLayout.setOnClickListener(this);
	}

	private void startScanLineAnimation() {
		// 扫描线的动画
		lineImage = findViewById(R.id.imageview_line);
		// Moves the scan line from the top of its parent (0.0) to the full parent height (1.0)
		// over 1500 ms, restarting from the top each time without end.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT,
				0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F);
		animation.setDuration(1500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		lineImage.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraController.init(getApplicationContext());
		// Starts false so the first onResume waits for surfaceCreated instead of opening the
		// camera before a surface exists.
		cameraInitialized = false;
		captureManager = new ActivityTimer(this);
	}

	@Override
	protected void onDestroy() {
		// Stops captureManager before the base class teardown; the camera thread is quit
		// afterwards.
		captureManager.cancel();
		super.onDestroy();
		// quitSafely, available from API 18, lets messages already due run before the looper
		// stops; older versions use quit, which drops pending work.
		if (AndroidVersion.isJellyBeanMr2OrLater()) {
			this.cameraThread.quitSafely();
		} else {
			this.cameraThread.quit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops every pending main-thread post, so a crop update or scan result posted before the
		// pause is not applied.
		mainHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A new player is made on every resume because onStop releases it; MediaPlayer.create
			// returns null on failure, which onScanSuccess checks.
			beepPlayer = MediaPlayer.create(this, R.raw.beep);
		} catch (Exception | Error e) {
			e.printStackTrace();
		}

		SurfaceView surfaceView = this.surfaceView;
		if (surfaceView == null) {
			return;
		}

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface is still alive (flag true), the camera reopens directly; otherwise the
		// registered callback opens it in surfaceCreated.
		if (this.cameraInitialized) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		MediaUtils.release(beepPlayer);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps initCamera to one call per surface lifetime; surfaceDestroyed resets it.
		if (!cameraInitialized) {
			cameraInitialized = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		cameraInitialized = false;
		// Removing the callback lets the next onResume register it again without duplicates; the
		// scan handler is quit and dropped so initCamera builds a fresh one.
		holder.removeCallback(this);
		if (scanHandler != null) {
			scanHandler.quit();
			scanHandler = null;
		}
		CameraController.getInstance().stopPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	private void initCamera(final SurfaceHolder surfaceHolder) {
		cameraHandler.post(new Runnable() {

			@Override
			public void run() {
				// Runs on the camera thread. If openDriver throws, no scan handler is created and
				// the crop rectangle keeps its old values.
				try {
					CameraController.getInstance().openDriver(surfaceHolder);
					Point point = CameraController.getInstance().getResolution();
					if (scanHandler == null) {
						scanHandler = new ScanActivityHandler(ScanActivity.this);
					}
					updateCropRect(point);
				} catch (IOException ioe) {
					ioe.printStackTrace();
					updateCropRect(null);
				}
			}
		});
	}

	private void updateCropRect(final Point resolution) {
		if (resolution == null) {
			return;
		}
		
		// Posted to the main thread because it reads view geometry; a null resolution from a
		// failed open returns before this, leaving the previous crop values, all 0 at first.
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The axes are swapped: resolution.y scales screen x and resolution.x scales
				// screen y.
				int cameraWidth = resolution.y;
				int cameraHeight = resolution.x;
				// Example: resolution 1920x1080 and a 720x1280 container with the frame at left
				// 120, top 400, size 480x480 gives left 120*1080/720 = 180, top 400*1920/1280 =
				// 600, width 720 and height 720. Integer division truncates, and the container
				// needs a non-zero size because it is the divisor.
				int cLeft = cropLayout.getLeft() * cameraWidth / captureContainer.getWidth();
				int cTop = cropLayout.getTop() * cameraHeight / captureContainer.getHeight();
				int cWidth = cropLayout.getWidth() * cameraWidth / captureContainer.getWidth();
				int cHeight = cropLayout.getHeight() * cameraHeight / captureContainer.getHeight();
				setX(cLeft);
				setY(cTop);
				setCropWidth(cWidth);
				setCropHeight(cHeight);
			}
		});
	}

	/**
	 * Returns the scan handler, which is null before the first successful camera open and after
	 * surfaceDestroyed.
	 */
	public Handler getHandler() {
		return scanHandler;
	}

	public void onScanSuccess(final String text) {
		// Reports activity to captureManager and plays the beep if the player was created; the
		// result itself is handled on the main thread.
		captureManager.onActivity();
		if (beepPlayer != null) {
			beepPlayer.start();
		}

		handleScanResult(text);
	}

	private void handleScanResult(final String text) {
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// A relay scan path goes back to the caller as the data_scan_web_qrcode extra with
				// RESULT_OK; any other text is shown in a dialog.
				if (RelayController.getInstance().isScanPath(text)) {
					Intent intent = new Intent();
					intent.putExtra("data_scan_web_qrcode", text);
					setResult(RESULT_OK, intent);
					finish();
				} else {
				    try {
                        // Skips the dialog while one is already showing, so repeated decodes do
                        // not stack dialogs.
                        if (resultDialog == null || !resultDialog.isShowing()) {
                            showScanResultDialog(text);
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
				}
			}
		});
	}

	private void showScanResultDialog(final String text) {
		// finished comes from BaseActivity; once it is set, no dialog is built.
		if (finished) {
			return;
		}
		
	    MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        builder.setTitle(R.string.scan_result);
        builder.setMessageText(text);
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setMiddleButton(R.string.scan_open_webpager, DialogButtonStyle.BLUE, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                LinkOpener.openUrlWithFallback(ScanActivity.this, text, ChannelUtils.isDefaultOrPromo());
            }
        });
        builder.setRightButton(R.string.comm_copy, DialogButtonStyle.BLUE, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardUtils.copyToClipboard(text, R.string.comm_copy_to_clipboard);
            }
        });
        builder.setCancelable(false);
        resultDialog = builder.show();
        // Dismissing the result dialog finishes the scanner, so one result ends the scan.
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}

	protected void initTitleView() {
		titleView = findViewById(R.id.titleview);
		titleView.setOnTitleViewListener(new TitleViewEmptyListener() {

			@Override
			public void onBackClick() {
				onBackPressed();
			}
		});
	}

	/**
	 * These accessors hold the crop rectangle in camera pixels as computed in updateCropRect; they
	 * stay 0 until the first mapping runs.
	 */
	public int getX() {
		return cropLeft;
	}

	public void setX(int x) {
		this.cropLeft = x;
	}

	public int getY() {
		return cropTop;
	}

	public void setY(int y) {
		this.cropTop = y;
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public void setCropWidth(int cropWidth) {
		this.cropWidth = cropWidth;
	}

	public int getCropHeight() {
		return cropHeight;
	}

	public void setCropHeight(int cropHeight) {
		this.cropHeight = cropHeight;
	}
	
	public static void startScanForFragment(final BaseFragment fragment) {
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        // ScanActivity launches only after CAMERA is granted; a denial does nothing.
        activity.requestPermission(Manifest.permission.CAMERA, ResourceUtil.getText(R.string.permission_explain_camera_scan), new PermissionCallback() {

            @Override
            public void onGranted(String... permission) {
                // Only permission[0] is compared against CAMERA.
                if (Manifest.permission.CAMERA.equals(permission[0])) {
                    Intent intent = new Intent(fragment.getActivity(), ScanActivity.class);
                    fragment.startActivityForResultWithAnim(intent, 3, 11);
                }
            }

            @Override
            public void onDenied(String... permission) {
                
            }
        });
    }
}
