/*
 * Lays out a unified native ad as an app-install style dialog with a call-to-action button and an
 * exit button. init inflates the dialog app layout, finds the UnifiedNativeAdView and registers
 * the media, image, icon, headline, store, price, star rating and call-to-action views with it. It
 * keeps the exit button for getExitButton, which DialogAdWrapperView uses to apply a label and
 * click listener. Button backgrounds follow layout direction. setMediaViewSize sets the media
 * view's width to the screen width less 12dp a side and its height from the aspect ratio.
 */
package com.brivanix.kuaiya.web.ui.view.admob.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.layout.FeatureFlags;
import app.layout.ScreenUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class DialogUnifiedAdView extends BaseUnifiedAdView {

	/**
	 * Found in init and never registered with the ad view, so its click is left to whoever calls
	 * getExitButton.
	 */
	private Button mExitButton;

	protected final String TAG = getClass().getSimpleName();

	public DialogUnifiedAdView(Context context) {
		super(context);
	}

	public DialogUnifiedAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DialogUnifiedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Null until init has found the button.
	 */
	public Button getExitButton() {
		return mExitButton;
	}

	@Override
	protected int getAdTagVectorId() {
		return R.drawable.vc_admob_ad_badge_teal;
	}

	@Override
	protected boolean needDestroyNativeContentAd() {
		return false;
	}

	@Override
	protected void init(Context context) {
		FrameLayout.inflate(context, R.layout.adview_dialog_app, this);
		// Unlike the content variant, this layout's ad container id is native_appinstall_adview,
		// and the ad tag is looked up on this view rather than inside mAdView.
		mAdView = (UnifiedNativeAdView) findViewById(R.id.native_appinstall_adview);
		mAdView.setMediaView((MediaView) mAdView.findViewById(R.id.mediaview_appad));
		mAdView.setImageView(mAdView.findViewById(R.id.imageview_appad));
		mAdTagImageView = (ImageView) findViewById(R.id.imageview_adtag);
		mAdView.setIconView(mAdView.findViewById(R.id.imageview_appad_logo));
		mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_appad_headline));
		mAdView.setStoreView(mAdView.findViewById(R.id.textview_appad_appstore));
		mAdView.setPriceView(mAdView.findViewById(R.id.textview_appad_price));
		// The store, price and rating views must exist in adview_dialog_app; each is registered by
		// its own id under the ad view.
		mAdView.setStarRatingView(mAdView.findViewById(R.id.ratingbar_appad));
		// Kept in a local variable so its background can be set after the direction check.
		Button okButton = (Button) mAdView.findViewById(R.id.button_call_to_action);
		mAdView.setCallToActionView(okButton);
		mExitButton = (Button) mAdView.findViewById(R.id.button_exit);
		// Decides which side the call-to-action and exit buttons are drawn on
		if (FeatureFlags.FeatureFlagsImpl.isRtl()) {
			// Right-to-left puts the call-to-action on the left-side blue background and the exit
			// button on the right-side one; otherwise the sides swap.
			okButton.setBackgroundResource(R.drawable.dialog_button_left_blue_bg);
			mExitButton.setBackgroundResource(R.drawable.dialog_button_right_bg);
		} else {
			okButton.setBackgroundResource(R.drawable.dialog_button_right_blue_bg);
			mExitButton.setBackgroundResource(R.drawable.dialog_button_left_bg);
		}
	}

	@Override
	protected void setMediaViewSize(float mediaAspectRatio, View mediaView) {
		// The cast throws unless the media view's parent is a FrameLayout.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
		int width = ScreenUtils.getInstance().screenWidth;
		int dp2px = ScreenUtils.dp2px(12);
		// For a 1080px screen at density 3 this is 1080 - 2 * 36 = 1008px.
		layoutParams.width = width - dp2px * 2;
		if (mediaAspectRatio > 0) {
			// At a 4/3 ratio the height is 1008 / 1.333, which truncates to 756px.
			layoutParams.height = (int) (layoutParams.width / mediaAspectRatio);
		} else {
			// A ratio that is zero or negative cannot size the view, so the height falls back to
			// 180dp.
			layoutParams.height = ScreenUtils.dp2px(180);
		}
		mediaView.setLayoutParams(layoutParams);
	}
}
