/*
 * Shows native ads taken from a cached multi-ad loader. refresh either hands one queued ad to the
 * view at once, or shows the loading UI, registers a one-shot listener and starts a load.
 * initAdLoader must run before refresh, because refresh reads mAdLoader without a null check. The
 * pending listener is kept in a field so detaching can unregister it from the loader, which the
 * cache holds beyond this view.
 */
package com.brivanix.kuaiya.ws.component.admob.view.adWrapperView.multi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.cache.NativeAdCache;
import app.ads2.MultiNativeAd;

import com.brivanix.kuaiya.ws.component.admob.view.adWrapperView.base.BaseAdWrapperView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class BaseMultiMixAdWrapperView extends BaseAdWrapperView<MultiNativeAd, View> {
    /**
     * Pending one-shot listener. It is null until refresh first finds the loader empty, and is
     * replaced on each such call.
     */
    protected MultiNativeAd.MultiAdListener mMultiAdLoadListener;
    private BaseUnifiedAdView mUnifiedAdView;

    public BaseMultiMixAdWrapperView(Context context) {
        super(context);
    }


    public BaseMultiMixAdWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMultiMixAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initAdLoader(int adId) {
        mAdLoader = NativeAdCache.getAdRequest().getItem(adId);
        mAdLoader.setListener(getAdListener());
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAdLoader != null) {
            mAdLoader.removeListener(mMultiAdLoadListener);
        }
    }

    protected void populateAdView(UnifiedNativeAd nativeAd) {
        if (nativeAd != null) {
            mUnifiedAdView.populateContentAdView(nativeAd);
            mUnifiedAdView.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        // Captured so the listener below pulls its ad from this same loader.
        final MultiNativeAd loader = mAdLoader;
        if (loader.hasAds()) {
            switchToLoadedUI();
            UnifiedNativeAd nativeAd = loader.nextAd();
            populateAdView(nativeAd);
        } else {
            switchToLoadingUI();
            mMultiAdLoadListener = new MultiNativeAd.MultiAdListener() {

                @Override
                public void onAdLoaded(UnifiedNativeAd nativeAd) {
                    // Listen only once, then show the next ad from the loader
                    mAdLoader.removeListener(mMultiAdLoadListener);
                    // The ad passed to the callback is not used; the next ad is taken from the
                    // loader instead.
                    populateAdView(loader.nextAd());
                }

                @Override
                public void onLoadFinished() {

                }
            };
            mAdLoader.addListener(mMultiAdLoadListener);
            // The listener is added before load, so a load that finishes at once still reaches it.
            mAdLoader.load();
        }
    }
}
