/*
 * Renders a unified native ad as a wide banner inside the discover unified layout. init binds the
 * image, headline, advertiser and call-to-action views to the UnifiedNativeAdView.
 * setMediaViewSize stretches the media view across the screen, keeping a 12dp gap on both sides,
 * and derives its height from the ad's aspect ratio. The other overrides return a teal badge
 * drawable and false for the base class's destroy query.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.layout.ScreenUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class BigBannerUnifiedAdView extends BaseUnifiedAdView {

	public BigBannerUnifiedAdView(Context context) {
		super(context);
	}

	public BigBannerUnifiedAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BigBannerUnifiedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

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
		FrameLayout.inflate(context, R.layout.adview_discover_unified, this);
		mAdTagImageView = (ImageView) findViewById(R.id.imageview_adtag);
		mAdView = (UnifiedNativeAdView) findViewById(R.id.native_content_adview);
		// Lookups go through mAdView, so these ids must be inside native_content_adview, not just
		// anywhere in this view.
		mAdView.setImageView(mAdView.findViewById(R.id.imageview_contentad));
		mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_contentad_headline));
		mAdView.setAdvertiserView(mAdView.findViewById(R.id.textview_contentad_advertiser));
		mAdView.setCallToActionView(mAdView.findViewById(R.id.button_contentad_call_to_action));
	}

	@Override
	protected void setMediaViewSize(float mediaAspectRatio, View mediaView) {
		// The media view's parent must be a FrameLayout for this cast to succeed.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
		int width = ScreenUtils.getInstance().screenWidth;
		int dp2px = ScreenUtils.dp2px(12);
		// The width is the screen width minus 24dp in pixels, for example 720 - 2 * 24 = 672 at a
		// density of 2.
		layoutParams.width = width - dp2px * 2;
		if (mediaAspectRatio > 0) {
			// An aspect ratio of 1.5 turns 672px into a height of 448px; the cast drops any
			// fraction.
			layoutParams.height = (int) (layoutParams.width / mediaAspectRatio);
		} else {
			// Without a positive ratio, dividing is meaningless, so the height falls back to
			// 180dp.
			layoutParams.height = ScreenUtils.dp2px(180);
		}
		mediaView.setLayoutParams(layoutParams);
	}

}
