/*
 * Binds a content native ad with the same views and button styling as the other banner content
 * view. The only difference is that it inflates adview_banner_content2, so that layout must
 * contain the same ids.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class BannerContentAdView2 extends BaseContentAdView {
    public BannerContentAdView2(Context context) {
        super(context);
    }

    public BannerContentAdView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerContentAdView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.adview_banner_content2, this);
        mAdTagImageView = (ImageView) findViewById(R.id.imageview_adtag);
        // The logo, advertiser and headline lookups go through this view, so it must resolve
        // first.
        mAdView = (NativeContentAdView) findViewById(R.id.native_content_adview);
        mAdView.setLogoView(mAdView.findViewById(R.id.imageview_contentad_logo));
        mAdView.setAdvertiserView(mAdView.findViewById(R.id.textview_contentad_advertiser));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_contentad_headline));

        WsButton wsButton= (WsButton) mAdView.findViewById(R.id.button_contentad_call_to_action);
        // Padding 10 and minimum width 62, matching the other banner buttons.
        wsButton.setPaddingHorizontal(10.0f);
        wsButton.setMinWidth(62);
        mAdView.setCallToActionView(wsButton);
    }

    @Override
    protected boolean needDestroyNativeContentAd() {
        return false;
    }
}
