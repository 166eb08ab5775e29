/*
 * Runs the launch screen. It sets theme and language, then either shows a policy dialog or
 * schedules the home screen after three seconds. The dialog appears only on first run in
 * non-primary channels and cannot be dismissed. A handler that holds the activity weakly carries
 * the delayed steps. Message 1 opens the home activity and finishes the splash. Message 2 drives a
 * one-second countdown that ends by posting message 1. Agreeing clears the first-run flag, runs
 * app initialization and posts message 1, while disagreeing closes the screen. Pending messages
 * are dropped on destroy.
 */
package com.brivanix.kuaiya.web.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.handler.weak.WeakReferenceHandler;
import app.log.Logger;
import app.layout.ScreenUtils;
import app.feature.ChannelUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.AppInitializer;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguagePrefs;
import com.brivanix.kuaiya.web.ui.setting.SettingPreferences;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;

public class SplashActivity extends BaseActivity {

	/**
	 * Holding the activity weakly means queued delayed messages do not keep a closed splash alive;
	 * each message first checks the target still exists and is not finished.
	 */
	private static class SplashHandler extends WeakReferenceHandler<SplashActivity> {

		SplashHandler(SplashActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SplashActivity activity = getTarget();
			if (activity == null || activity.finished) {
				return;
			}

			switch (msg.what) {
				case 1: {
					Intent intent = new Intent(activity, HomeActivity.class);
					// 12 is passed as is to the base activity's animated start.
					activity.startActivityWithAnim(intent, 12);
					activity.finish();
				}
				break;

				case 2:
					// msg.obj holds the milliseconds left before this tick, and each tick removes
					// one second. Example: 2500 becomes 1500, shows "1" and reposts. Then 500
					// shows "1" and reposts. Then -500 shows "1" and posts message 1 after 100 ms.
					long timeLeft = (long) msg.obj - 1000L;
					if (timeLeft > 0) {
						activity.countdownView.setText(activity.formatSeconds(timeLeft));
						Message message = obtainMessage(2, timeLeft);
						sendMessageDelayed(message, 1000L);
					} else {
						activity.countdownView.setText(activity.formatSeconds(timeLeft));
						// The countdown ends through message 1, like every other path to the home
						// screen.
						activity.scheduleNext(100L);
					}
					break;
			}
		}
	}
	/**
	 * Filled from isFirstRun in onCreate, so true means the policy dialog has not yet been agreed
	 * to.
	 */
	private boolean policyAgreed = false;
	private SplashHandler handler;
	private ImageView logoImage;
	private TextView countdownView;
	private RelativeLayout adContainer;

	/**
	 * Every path to the home screen goes through this message, so onDestroy can cancel all of them
	 * with one call.
	 */
	private void scheduleNext(long delayMillis) {
		handler.sendEmptyMessageDelayed(1, delayMillis);
	}

	/**
	 * Truncates to whole seconds and never shows 0. For example, 1999 ms gives "1", and so do 999
	 * ms and any negative value above -1000.
	 */
	private String formatSeconds(long millis) {
		long seconds = millis / 1000L;
		return seconds == 0 ? "1" : String.valueOf(seconds);
	}

	private void showPolicyDialog() {

		BaseWrapperDialog.WrapperBuilder builder = new BaseWrapperDialog.WrapperBuilder(this);
		// Back and outside taps cannot dismiss the dialog, so the user must pick one of the two
		// buttons.
		builder.setCancelable(false);
		PolicyContentView contentView = new PolicyContentView(this);
		builder.setContentView(contentView);
		builder.setLeftButton(R.string.tip_disagree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagreeing leaves the first-run flag set, so the dialog is shown again on the
                // next launch.
                finish();
            }
        });
		builder.setRightButton(R.string.tip_agree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing clears the first-run flag, so the dialog does not appear on the next
                // launch. Initialization runs only after that, then the splash goes on as after
                // its countdown.
                SettingPreferences.getInstance().setFirstRun(false);
                new AppInitializer().initialize();
                Logger.d("pcm","Webshare on create");
                scheduleNext(100L);
            }
        });
		builder.show();

	}

	@Override
	public void initData() {
		logoImage = (ImageView) this.findViewById(R.id.imageview);
		TextView slogan = (TextView) this.findViewById(R.id.slogan_text);
		adContainer = (RelativeLayout) this.findViewById(R.id.open_ad_container);

		((TextView) findViewById(R.id.textview_version_name)).setText(getString(com.brivanix.kuaiya.recorder.R.string.app_name).concat(" v")
				.concat(PackageUtils.getCurrentVersionName()));

		try {
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
			// The logo's top margin is the design dimension minus the status bar height. Any
			// failure here is caught and printed so the splash still appears.
			layoutParams1.topMargin = getResources().getDimensionPixelSize(R.dimen.splash_window_img_margin_top) - ScreenUtils.getInstance().getStatusBarHeight();
			logoImage.setLayoutParams(layoutParams1);
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both steps run before super.onCreate; setTheme has to come before views are created to
		// take effect.
		setTheme(R.style.AppTheme);
		LanguagePrefs.applyLanguageIfChanged();
		policyAgreed = SettingPreferences.getInstance().isFirstRun();
		super.onCreate(savedInstanceState);
		// The handler exists before any branch below posts to it or shows the dialog whose agree
		// button posts to it.
		handler = new SplashHandler(this);

		// When the tracker already reports a current activity, the splash closes at once and
		// schedules nothing.
		if (ActivityTracker.getCurrentActivity() == null) {
			// Only non-primary channels can show the policy dialog; primary channels always wait
			// three seconds and go home.
			if (ChannelUtils.isNotPrimary()) {
				if (policyAgreed) {
					showPolicyDialog();
				} else {
					scheduleNext(3000L);
				}
			} else {
				scheduleNext(3000L);
			}
		} else {
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		//启动页屏蔽返回键
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued countdown and home messages so nothing opens the home screen after the
		// splash is gone.
		handler.removeCallbacksAndMessages(null);
		if (adContainer != null) {
			adContainer.removeAllViews();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	protected int getStatusBarColorResId() {
		return R.color.white;
	}
}
