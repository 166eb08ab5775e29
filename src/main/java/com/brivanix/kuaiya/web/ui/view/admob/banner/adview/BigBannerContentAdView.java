/*
 * Shows a native content ad as a wide banner. init inflates the discover content layout into this
 * view and registers the image, headline, advertiser and call-to-action children with the
 * NativeContentAdView. setMediaViewSize sizes the media view to the screen width minus a 12dp
 * margin on each side. The remaining overrides supply a teal ad badge drawable and answer false to
 * the base class's destroy query.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.layout.ScreenUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class BigBannerContentAdView extends BaseContentAdView {

	/**
	 * getClass() gives the runtime class, so a subclass gets its own simple name here.
	 */
	protected final String TAG = getClass().getSimpleName();

	public BigBannerContentAdView(Context context) {
		super(context);
	}

	public BigBannerContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BigBannerContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Returns false on every call; what the base class does with the answer is decided there.
	 */
	@Override
	protected boolean needDestroyNativeContentAd() {
		return false;
	}

	@Override
	protected int getAdTagVectorId() {
		return R.drawable.vc_admob_ad_badge_teal;
	}

	@Override
	protected void init(Context context) {
		FrameLayout.inflate(context, R.layout.adview_discover_content, this);
		mAdTagImageView = (ImageView) findViewById(R.id.imageview_adtag);
		mAdView = (NativeContentAdView) findViewById(R.id.native_content_adview);
		// The children are looked up inside mAdView rather than this view, so their ids must sit
		// under native_content_adview in the layout.
		mAdView.setImageView(mAdView.findViewById(R.id.imageview_contentad));
		mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_contentad_headline));
		mAdView.setAdvertiserView(mAdView.findViewById(R.id.textview_contentad_advertiser));
		mAdView.setCallToActionView(mAdView.findViewById(R.id.button_contentad_call_to_action));
	}

	@Override
	protected void setMediaViewSize(float mediaAspectRatio, View mediaView) {
		// The cast needs the media view's parent to be a FrameLayout, otherwise a
		// ClassCastException is thrown.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
		int width = ScreenUtils.getInstance().screenWidth;
		int dp2px = ScreenUtils.dp2px(12);
		// With a 1080px screen and a density of 3, dp2px(12) is 36, so the width becomes 1080 - 72
		// = 1008px.
		layoutParams.width = width - dp2px * 2;
		if (mediaAspectRatio > 0) {
			// At an aspect ratio of 16/9 the height is 1008 / 1.778, which truncates to 567px.
			layoutParams.height = (int) (layoutParams.width / mediaAspectRatio);
		} else {
			// Zero or negative ratios would give an infinite or negative height, so a fixed 180dp
			// height is used instead.
			layoutParams.height = ScreenUtils.dp2px(180);
		}
		mediaView.setLayoutParams(layoutParams);
	}

}
