/*
 * Banner wrapper that renders ads in a BigBannerUnifiedAdView. It keeps the base card background,
 * loader handling and visibility rules.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.ui.view.admob.banner.adview.BigBannerUnifiedAdView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;

public class BigBannerAdWrapperView extends BaseBannerAdWrapperView {

    public BigBannerAdWrapperView(Context context) {
        this(context, null);
    }

    public BigBannerAdWrapperView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BigBannerAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseUnifiedAdView createUnifiedAdView() {
        // Built lazily by the base class when the first suitable ad arrives.
        return new BigBannerUnifiedAdView(getContext());
    }
}
