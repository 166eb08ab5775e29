/*
 * Handles the step after a web QR code is scanned: it hands the code to RelayController, then
 * waits for the outcome. Playback notifier callbacks show a failure dialog while this screen is
 * the tracked top activity, and pair or toggle notifications close it. A handler shows a timeout
 * dialog 28 seconds after start unless onDestroy removes the message first. Leaving through
 * onBackPressed, including from that dialog, restarts the relay.
 */
package com.brivanix.kuaiya.web.ui.link.scan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.activity.ActivityUtils;
import app.handler.weak.WeakReferenceHandler;
import app.feature.LogUtil;
import app.events.pair.PairNotifier;
import app.events.playback.PlaybackNotifier;
import app.events.toggle.ToggleNotifier;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.relay.RelayService.RelayController;
import app.server.handler.auth.ClientInfo;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

public class AuthActivity extends BaseActivity {

	private TitleView titleView;
	/**
	 * Holds the pending timeout message (what = 1); onDestroy dereferences it to remove that
	 * message, so it has to be set in initData.
	 */
	private Handler timeoutHandler;

	private void initTimeoutHandler() {
		timeoutHandler = new TimeoutHandler(this);
		// 28000 ms is 28 seconds; what = 1 is the only message TimeoutHandler acts on.
		timeoutHandler.sendEmptyMessageDelayed(1, 28000);
	}

	private void processQrCodeFromIntent() {
		// web扫描二维码的内容
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, and that null is still passed
			// to requestRelay.
			String data = intent.getStringExtra("data_web_qrcode");
			RelayController.getInstance().requestRelay(data);
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initData() {
		// The relay request goes out before the timer starts, so the 28 s window counts from just
		// after the request.
		processQrCodeFromIntent();
		initTimeoutHandler();
	}

	@Override
    public int getLayoutId() {
        return R.layout.activity_auth;
    }


	@Override
    public void initViews() {
		initTitleView();
    }
	
	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		
		getEventListenerProxy().register(PlaybackNotifier.getInstance(), new PlaybackNotifier.PlaybackListener() {
			
			private void showFailDialog(final int reason) {
				// Posted to the UI thread so the dialog is built there, whatever thread the
				// notifier calls back on.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(AuthActivity.this);
						builder.setTitle(R.string.comm_tip);
						builder.setMessageResId(reason);
						builder.setMiddleButton(R.string.comm_sure, DialogButtonStyle.PRESS_BLUE, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								finish();
							}
						});
						// Not cancelable: the only way out is the button, which finishes this
						// activity.
						builder.setCancelable(false);
						builder.show();
					}
				});
			}
			
			@Override
			public void onStop() {
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onResume() {
				// Ignores the event when the tracked top activity is another screen, so the
				// failure dialog only appears over this one.
				if (ActivityTracker.getBaseActivity().getClass() != AuthActivity.class) {
					return;
				}
				showFailDialog(R.string.auth_fail_reason_scan_fail);
				
				LogUtil.logMessage("link_auth_fail");
			}
			
			@Override
			public void onPause() {
				if (ActivityTracker.getBaseActivity().getClass() != AuthActivity.class) {
					return;
				}
				// The notifier's pause callback reports an invalid code and its resume callback a
				// scan failure; both log the same event.
				showFailDialog(R.string.auth_fail_reason_qrcode_invalid);
				
				LogUtil.logMessage("link_auth_fail");
			}
		});
		
		getEventListenerProxy().register(PairNotifier.getInstance(), new PairNotifier.PairListener() {
			
			@Override
			public void onPair(ClientInfo ci, PairNotifier.PairCallback callback) {
			}
			
			@Override
			public void onEnabled(boolean enabled) {
				// Only a disable notification closes this screen; onEnabled(true) is ignored here,
				// unlike the toggle listener below.
				if (!enabled) {
					finish();
				}
			}
		});
		
		getEventListenerProxy().register(ToggleNotifier.getInstance(), new ToggleNotifier.ToggleListener() {
			
			@Override
			public void onEnabled(boolean enabled) {
				// The opposite holds here: enabled true closes the screen.
				if (enabled) {
					finish();
				}
			}
		});
	}

	protected void initTitleView() {
		titleView = (TitleView) findViewById(R.id.titleview);
		titleView.setOnTitleViewListener(new TitleViewEmptyListener() {

			@Override
			public void onBackClick() {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// super finishes the activity; the relay is then restarted on every back path, whether the
		// system back, the title back button or the timeout dialog's button.
		super.onBackPressed();
		
		RelayController.getInstance().startRelay();
		
		// 日志：返回
		LogUtil.logMessage("link_auth_back");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the timeout so its dialog cannot fire after destruction.
		timeoutHandler.removeMessages(1);
	}
	
	/**
	 * Reaches the activity through getTarget and does nothing when ActivityUtils reports it dead.
	 */
	private static class TimeoutHandler extends WeakReferenceHandler<AuthActivity> {
		
		TimeoutHandler(AuthActivity activity) {
			super(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final AuthActivity activity = getTarget();
			if (ActivityUtils.isActivityDead(activity)) {
				return;
			}
			
			if (msg.what == 1) {
				MessageDialog.MessageDialogBuilder dialog = new MessageDialog.MessageDialogBuilder(activity);
				dialog.setTitle(R.string.auth_fail_reason_timeout_dialog_title);
				dialog.setMessageResId(R.string.auth_fail_reason_timeout_dialog_tip);
				dialog.setMiddleButton(R.string.comm_sure, DialogButtonStyle.PRESS_BLUE, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reuses onBackPressed, so a timeout also restarts the relay and logs the
						// back event.
						activity.onBackPressed();
					}
				});
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}
}
