/*
 * Shows one native ad from a refreshing loader that a cache hands out by id. The wrapper inflates
 * a frame as the ad container. On each loaded ad it creates the subclass's unified ad view on
 * first use, adds it to the frame, switches the frame to wrap its content and fills it. The
 * unified listener is kept in a field so it can be removed on detach and added back on the next
 * attach while the loader lives on in the cache. initAdLoader must run before attach for any of
 * this to happen, since both lifecycle hooks skip a null loader.
 */
package com.brivanix.kuaiya.ws.component.admob.view.adWrapperView.single;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.cache.SingleAdCache;
import ads.nativead.RefreshingNativeAdLoader;

import com.brivanix.kuaiya.ws.component.admob.view.adWrapperView.base.BaseAdWrapperView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class BaseMixAdWrapperView extends BaseAdWrapperView<RefreshingNativeAdLoader, FrameLayout> {
    /**
     * Built once in initAdLoader; while it is null, attaching skips re-registration.
     */
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mUnifiedListener;
    protected BaseUnifiedAdView mUnifiedAdView;

    public BaseMixAdWrapperView(Context context) {
        this(context, null);
    }

    public BaseMixAdWrapperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMixAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected FrameLayout getAdView() {
        // With a null root, the layout_ attributes of the inflated root element are not applied.
        return (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.adwrapper_view_base_mix, null, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener taken off the shared loader at detach is put back.
        if (mAdLoader != null && mUnifiedListener != null) {
            mAdLoader.addUnifiedListener(mUnifiedListener);
        }
        // Runs only when no ad has arrived yet: a loader still loading shows progress, an idle one
        // shows the empty state.
        if (mAdLoader != null && mAdLoader.getAd() == null) {
            if (mAdLoader.isLoading()) {
                showProgressView(View.VISIBLE);
            } else {
                showEmptyView(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loader is shared and cached, so it must not keep populating a detached view.
        if (mAdLoader != null) {
            mAdLoader.removeUnifiedListener(mUnifiedListener);
        }
        // A failure in destroy is printed and swallowed so detaching goes on.
        try {
            if (mUnifiedAdView != null) {
                mUnifiedAdView.getContentAdView().destroy();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at most once per wrapper, on the first loaded ad.
     */
    protected abstract BaseUnifiedAdView createUnifiedAdView();

    private void setAdViewWrapContent() {
        ViewGroup.LayoutParams lp = mAdView.getLayoutParams();
        // Precondition: mAdView must already sit in a FrameLayout, so that its params exist and
        // have this type.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lp;
        // Skipping an unchanged height avoids the relayout that setLayoutParams requests.
        if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mAdView.setLayoutParams(layoutParams);
        }
    }

    protected void initAdLoader(int adId) {
        mAdLoader = SingleAdCache.getAdRequest().getItem(adId);
        mAdLoader.setListener(getAdListener());
        mUnifiedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Create the ad view lazily on the first loaded ad
                if (mUnifiedAdView == null) {
                    mUnifiedAdView = createUnifiedAdView();
                    // The new view goes into the inflated container frame.
                    mAdView.addView(mUnifiedAdView);
                }
                mUnifiedAdView.setVisibility(View.VISIBLE);
                setAdViewWrapContent();
                mUnifiedAdView.populateContentAdView(nativeAd);
            }
        };
        mAdLoader.addUnifiedListener(mUnifiedListener);
    }
}
