/*
 * Lays out a native content ad as a dialog with a call-to-action button and an exit button. init
 * inflates the dialog content layout and registers the media, image, headline, advertiser and
 * call-to-action views with the NativeContentAdView. It also keeps the exit button so
 * getExitButton can hand it to a caller that sets its label and click handler. Button backgrounds
 * are chosen by layout direction. setMediaViewSize spans the screen width less 12dp a side.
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
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class DialogContentAdView extends BaseContentAdView {

	/**
	 * The exit button is not registered as an ad asset; the owner of this view decides what
	 * clicking it does.
	 */
	private Button mExitButton;

	protected final String TAG = getClass().getSimpleName();

	public DialogContentAdView(Context context) {
		super(context);
	}

	public DialogContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DialogContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Returns the button found in init, or null if init has not run yet.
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
		FrameLayout.inflate(context, R.layout.adview_dialog_content, this);
		mAdTagImageView = (ImageView) findViewById(R.id.imageview_adtag);
		mAdView = (NativeContentAdView) findViewById(R.id.native_content_adview);
		// The cast requires mediaview_contentad to be a MediaView in the layout.
		mAdView.setMediaView((MediaView) mAdView.findViewById(R.id.mediaview_contentad));
		mAdView.setImageView(mAdView.findViewById(R.id.imageview_contentad));
		mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_contentad_headline));
		mAdView.setAdvertiserView(mAdView.findViewById(R.id.textview_contentad_advertiser));
		// The call-to-action view is kept in a local variable so its background can be chosen
		// below.
		Button okButton = (Button) mAdView.findViewById(R.id.button_call_to_action);
		mAdView.setCallToActionView(okButton);
		mExitButton = (Button) mAdView.findViewById(R.id.button_exit);
		// Decides which side the call-to-action and exit buttons are drawn on
		if (FeatureFlags.FeatureFlagsImpl.isRtl()) {
			// In right-to-left layouts the call-to-action takes the left-side blue background and
			// the exit button the right-side one; the else branch mirrors this.
			okButton.setBackgroundResource(R.drawable.dialog_button_left_blue_bg);
			mExitButton.setBackgroundResource(R.drawable.dialog_button_right_bg);
		} else {
			okButton.setBackgroundResource(R.drawable.dialog_button_right_blue_bg);
			mExitButton.setBackgroundResource(R.drawable.dialog_button_left_bg);
		}
	}

	@Override
	protected void setMediaViewSize(float mediaAspectRatio, View mediaView) {
		// A FrameLayout parent is required, or the cast throws.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
		int width = ScreenUtils.getInstance().screenWidth;
		int dp2px = ScreenUtils.dp2px(12);
		// Example: a 1440px screen at density 3.5 gives dp2px(12) = 42, so the width is 1440 - 84
		// = 1356px.
		layoutParams.width = width - dp2px * 2;
		if (mediaAspectRatio > 0) {
			// A ratio of 2.0 halves the width to give a height of 678px.
			layoutParams.height = (int) (layoutParams.width / mediaAspectRatio);
		} else {
			// A ratio of zero or less gets a 180dp height instead of dividing by it.
			layoutParams.height = ScreenUtils.dp2px(180);
		}
		mediaView.setLayoutParams(layoutParams);
	}
}
