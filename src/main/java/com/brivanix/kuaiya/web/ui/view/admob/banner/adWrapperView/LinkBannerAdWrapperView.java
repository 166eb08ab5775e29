/*
 * Banner wrapper using BannerUnifiedAdView that plays the base class's one-time slide-up entrance
 * when its first ad appears.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.ui.view.admob.banner.adview.BannerUnifiedAdView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;

public class LinkBannerAdWrapperView extends BaseBannerAdWrapperView {

    public LinkBannerAdWrapperView(Context context) {
        this(context, null);
    }

    public LinkBannerAdWrapperView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LinkBannerAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Setting this after the base constructor is fine, because the flag is only read when an
        // ad is set.
        mAnimFromBottom = true;
    }

    @Override
    protected BaseUnifiedAdView createUnifiedAdView() {
        return new BannerUnifiedAdView(getContext());
    }
}
