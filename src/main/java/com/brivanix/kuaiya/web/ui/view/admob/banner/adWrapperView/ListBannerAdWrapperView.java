/*
 * Banner wrapper for use inside a RecyclerView. It marks both itself and its BannerUnifiedAdView
 * as being in a recycler view and drops the card background.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.ui.view.admob.banner.adview.BannerUnifiedAdView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;

public class ListBannerAdWrapperView extends BaseBannerAdWrapperView {

    public ListBannerAdWrapperView(Context context) {
        this(context, null);
    }

    public ListBannerAdWrapperView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ListBannerAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInRecyclerView = true;
    }

    @Override
    protected BaseUnifiedAdView createUnifiedAdView() {
        BannerUnifiedAdView bannerUnifiedAdView = new BannerUnifiedAdView(getContext());
        // The inner ad view is told it is in a recycler view as well, not just the wrapper.
        bannerUnifiedAdView.setInRecyclerView(true);
        return bannerUnifiedAdView;
    }

    @Override
    protected boolean isCardStyle() {
        // Read during the base constructor, so the override must stay a constant that needs no
        // subclass state.
        return false;
    }
}
