/*
 * Fills in the base content-ad view's hooks to build the send screen's native content ad card.
 * init inflates the card and binds five asset children to the ad view. Media sizing matches the
 * app-install card, and the badge and destroy hooks give fixed answers.
 */
package com.brivanix.kuaiya.web.ui.view.admob.send;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.layout.ScreenUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;

public class SendContentAdView extends BaseContentAdView {

	public SendContentAdView(Context context) {
		super(context);
	}

	public SendContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SendContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected boolean needDestroyNativeContentAd() {
		return false;
	}

	@Override
	protected void init(Context context) {
		FrameLayout.inflate(context, R.layout.adview_send_content, this);
		// The badge is searched in this view, not in mAdView, so finding it before mAdView is
		// assigned does no harm.
		mAdTagImageView = findViewById(R.id.imageview_adtag);
		// Must be assigned before the set calls below, which dereference it.
		mAdView = findViewById(R.id.native_content_adview);
		mAdView.setMediaView(mAdView.findViewById(R.id.mediaview_contentad));
		mAdView.setImageView(mAdView.findViewById(R.id.imageview_contentad));
		mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_contentad_headline));
		mAdView.setAdvertiserView(mAdView.findViewById(R.id.textview_contentad_advertiser));
		mAdView.setCallToActionView(mAdView.findViewById(R.id.button_contentad_call_to_action));
	}

	// Screen width minus 12dp on each side; height follows the aspect ratio, or 180dp if unknown
	@Override
	protected void setMediaViewSize(float aspectRatio, View mediaView) {
		FrameLayout.LayoutParams mediaLP = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
		mediaLP.width = ScreenUtils.getInstance().screenWidth - ScreenUtils.dp2px(12) * 2;
		if (aspectRatio > 0f) {
			// Same arithmetic as the app-install card: a 1008 px width with ratio 2.0 gives 504,
			// and a ratio of zero or less falls back to 180 dp.
			mediaLP.height = (int) (mediaLP.width / aspectRatio);
		} else {
			mediaLP.height = ScreenUtils.dp2px(180);
		}
		mediaView.setLayoutParams(mediaLP);
	}

	@Override
	protected int getAdTagVectorId() {
		return R.drawable.vc_admob_ad_badge_teal;
	}
}
