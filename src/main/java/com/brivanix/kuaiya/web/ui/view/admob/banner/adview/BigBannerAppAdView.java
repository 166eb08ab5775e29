/*
 * Binds a large app-install ad with a main image, logo, headline, store, price, star rating,
 * rating text and call-to-action. It uses the teal badge and tells the base class not to destroy
 * the ad. It sizes the media view to the screen width minus side margins, with the height
 * following the media's aspect ratio.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.layout.ScreenUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseAppAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

public class BigBannerAppAdView extends BaseAppAdView {
    protected final String TAG = getClass().getSimpleName();

    public BigBannerAppAdView(Context context) {
        super(context);
    }

    public BigBannerAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigBannerAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean needDestroyNativeAppInstallAd() {
        return false;
    }

    @Override
    protected int getAdTagVectorId() {
        return R.drawable.vc_admob_ad_badge_teal;
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.adview_discover_app, this);
        mAdView = (NativeAppInstallAdView) findViewById(R.id.native_appinstall_adview);

        // The main image slot is what sets this layout apart from the compact app banner.
        mAdView.setImageView(mAdView.findViewById(R.id.imageview_appad));

        mAdTagImageView = (ImageView) findViewById(R.id.imageview_adtag);

        mAdView.setIconView(mAdView.findViewById(R.id.imageview_appad_logo));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_appad_headline));
        mAdView.setStoreView(mAdView.findViewById(R.id.textview_appad_appstore));
        mAdView.setPriceView(mAdView.findViewById(R.id.textview_appad_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.ratingbar_appad));
        mRatingTextView= (TextView) mAdView.findViewById(R.id.textview_appad_rating);

        // Unlike the compact banners, the call-to-action button keeps its layout styling.
        mAdView.setCallToActionView(mAdView.findViewById(R.id.button_appad_call_to_action));
    }

    @Override
    protected void setMediaViewSize(float mediaAspectRatio, View mediaView) {
        ViewGroup.LayoutParams lp = mediaView.getLayoutParams();
        // The cast requires the media view's parent to be a FrameLayout. Any other layout params
        // would throw a ClassCastException.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
        flp.width = ScreenUtils.getInstance().screenWidth - ScreenUtils.dp2px(12) * 2;
        if (mediaAspectRatio > 0) {
            // The int cast truncates, so 1008 / 1.6 = 630.0 becomes 630, and 1008 / 1.7 ≈ 592.9
            // becomes 592.
            flp.height = (int) (flp.width / mediaAspectRatio);
        } else {
            flp.height = ScreenUtils.dp2px(180);
        }

        mediaView.setLayoutParams(flp);
    }
}
