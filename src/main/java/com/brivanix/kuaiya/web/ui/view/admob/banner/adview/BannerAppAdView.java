/*
 * Binds a compact app-install native ad layout. It inflates the banner app layout and registers
 * the icon, headline, store, price, star rating and call-to-action views with the
 * NativeAppInstallAdView. It also keeps the ad-tag image and rating text in the base class's
 * fields.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

public class BannerAppAdView extends BaseAppAdView {
    public BannerAppAdView(Context context) {
        super(context);
    }

    public BannerAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.adview_banner_app, this);
        // The other view lookups below go through mAdView, so it must be found first.
        mAdView = (NativeAppInstallAdView) findViewById(R.id.native_appinstall_adview);
        mAdTagImageView = (ImageView) findViewById(R.id.imageview_adtag);
        mAdView.setIconView(mAdView.findViewById(R.id.imageview_appad_icon));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_appad_headline));
        mAdView.setStoreView(mAdView.findViewById(R.id.textview_appad_appstore));
        mAdView.setPriceView(mAdView.findViewById(R.id.textview_appad_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.ratingbar_appad));
        mRatingTextView= (TextView) mAdView.findViewById(R.id.textview_appad_rating);

        WsButton wsButton= (WsButton) mAdView.findViewById(R.id.button_appad_call_to_action);
        // The call-to-action button gets 10 horizontal padding and a 62 minimum width, in whatever
        // units WsButton uses for them.
        wsButton.setPaddingHorizontal(10.0f);
        wsButton.setMinWidth(62);
        // The button is registered only after it is styled, so the ad view tracks the configured
        // button.
        mAdView.setCallToActionView(wsButton);
    }

    @Override
    protected boolean needDestroyNativeAppInstallAd() {
        return false;
    }
}
