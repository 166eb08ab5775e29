/*
 * Banner wrapper using BannerUnifiedAdView that refuses to become visible while its loader holds
 * no non-video ad. It stays hidden instead of showing an empty frame.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivanix.kuaiya.web.ui.view.admob.banner.adview.BannerUnifiedAdView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;

public class EmptyBannerAdWrapperView extends BaseBannerAdWrapperView {

    public EmptyBannerAdWrapperView(Context context) {
        this(context, null);
    }

    public EmptyBannerAdWrapperView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EmptyBannerAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseUnifiedAdView createUnifiedAdView() {
        return new BannerUnifiedAdView(getContext());
    }

    @Override
    public void setVisibility(int visibility) {
        // The VISIBLE test comes first, so the constructor's GONE call never reaches the loader
        // before it is assigned. Any VISIBLE request without an ad is dropped, including the base
        // class's own.
        if (visibility == View.VISIBLE && !hasNativeWithNoVideo()) {
            return;
        }
        super.setVisibility(visibility);
    }
}
