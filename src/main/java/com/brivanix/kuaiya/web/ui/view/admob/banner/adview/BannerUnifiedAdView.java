/*
 * Binds the unified native ad layout used by the empty, link and list banner wrappers. It
 * registers the icon, headline, store, price, star rating and call-to-action views on the
 * UnifiedNativeAdView and uses the teal ad badge.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class BannerUnifiedAdView extends BaseUnifiedAdView {
    public BannerUnifiedAdView(Context context) {
        super(context);
    }

    public BannerUnifiedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerUnifiedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.adview_banner_unified, this);
        // The unified view is found under the app-install id, so adview_banner_unified must use
        // that id for it.
        mAdView = (UnifiedNativeAdView) findViewById(R.id.native_appinstall_adview);
        mAdTagImageView = (ImageView) findViewById(R.id.imageview_adtag);
        mAdView.setIconView(mAdView.findViewById(R.id.imageview_appad_icon));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_appad_headline));
        mAdView.setStoreView(mAdView.findViewById(R.id.textview_appad_appstore));
        mAdView.setPriceView(mAdView.findViewById(R.id.textview_appad_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.ratingbar_appad));

        WsButton wsButton= (WsButton) mAdView.findViewById(R.id.button_appad_call_to_action);
        // Same button styling as the other banners: 10 horizontal padding and a 62 minimum width,
        // applied before registration.
        wsButton.setPaddingHorizontal(10.0f);
        wsButton.setMinWidth(62);
        mAdView.setCallToActionView(wsButton);
    }

    @Override
    protected boolean needDestroyNativeContentAd() {
        return false;
    }

    @Override
    protected int getAdTagVectorId() {
        // Overrides the badge drawable drawn into mAdTagImageView.
        return R.drawable.vc_admob_ad_badge_teal;
    }
}
