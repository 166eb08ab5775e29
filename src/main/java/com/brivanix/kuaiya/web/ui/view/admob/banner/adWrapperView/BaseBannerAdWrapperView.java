/*
 * Hosts one native banner ad in a frame that stays hidden until a suitable ad is available. At
 * construction it inflates its layout, can add a card background, hides itself, takes the first
 * loader from SingleAdCache and builds a load listener. While the view is attached, that listener
 * is registered, and both attaching and each load report push the loader's non-video ad into
 * setNativeAd. setNativeAd shows the frame, creates the subclass's ad view once and fills it.
 * Subclasses choose the ad view and card style, and can ask for a one-time slide-up entrance.
 */
package com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import app.cache.SingleAdCache;
import app.ads2.AdLoadedListener;
import app.ads2.BaseNativeAd;
import ads.nativead.NativeAdLoader;
import app.device.SystemServices;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class BaseBannerAdWrapperView extends FrameLayout {
    protected boolean mInRecyclerView = false;
    /**
     * When true, showing an ad triggers the delayed slide-up fade-in, limited to the first time by
     * mHasAnimFromBottom.
     */
    public boolean mAnimFromBottom = false;
    /**
     * Set as soon as animFromBottom starts, so later ads never replay the entrance.
     */
    private boolean mHasAnimFromBottom;

    protected BaseUnifiedAdView mUnifiedAdView;

    public BaseBannerAdWrapperView(Context context) {
        this(context, null);
    }

    public BaseBannerAdWrapperView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseBannerAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the superclass constructor, before a subclass constructor body, so an
        // isCardStyle override must not depend on subclass fields.
        init(context);
    }

    private void animFromBottom() {
        mHasAnimFromBottom = true;
        // INVISIBLE rather than GONE, so the view keeps its layout space during the 600 ms wait
        // before it appears.
        setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Low-RAM devices skip the animation and simply become visible.
                if (!SystemServices.isLowRamDevice(getContext())) {
                    // Starts 30% of its own height below the final position and moves to zero
                    // offset while alpha rises from 0.2 to 1. The AnimationSet shares one
                    // interpolator, and both parts last 400 ms.
                    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                            0.3f, Animation.RELATIVE_TO_SELF, 0f);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.setDuration(400);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.addAnimation(alphaAnimation);
                    BaseBannerAdWrapperView.this.setVisibility(View.VISIBLE);
                    BaseBannerAdWrapperView.this.startAnimation(animationSet);
                } else {
                    setVisibility(View.VISIBLE);
                }
            }
        }, 600 + 0);
    }

    private NativeAdLoader mSendMixAdLoader;
    private AdLoadedListener mNativeAdLoadedListener;

    protected boolean isCardStyle() {
        return true;
    }

    private void init(Context context) {
        inflate(context, R.layout.adwrapper_view_base_banner, this);
        if (isCardStyle()) {
            setBackgroundResource(R.drawable.comm_card_single_normal);
        }
        setVisibility(View.GONE);
        // Always takes the loader at index 0. If that is null, the view never registers a listener
        // or shows an ad.
        mSendMixAdLoader = SingleAdCache.getAdRequest().getItem(0);
        mNativeAdLoadedListener = new AdLoadedListener() {
            @Override
            public void onAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                setSendBannerAd();
            }
        };

    }

    private void setSendBannerAd() {
        if (mSendMixAdLoader != null) {
            // Passes false, so video ads from this path are always rejected.
            setNativeAd(mSendMixAdLoader.getNonVideoAd(), false);
        }
    }

    protected boolean hasNativeWithNoVideo() {
        // Reads the loader's current non-video ad. Callers need a loader to be present.
        return mSendMixAdLoader.getNonVideoAd() != null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSendMixAdLoader != null) {
            mSendMixAdLoader.addNativeAdListener(mNativeAdLoadedListener);
            // Also shows an ad the loader already holds, not only ads reported later through the
            // listener.
            setSendBannerAd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSendMixAdLoader != null) {
            // Unregisters so a detached view stops receiving ad updates.
            mSendMixAdLoader.removeNativeAdListener(mNativeAdLoadedListener);
        }
    }

    protected void setNativeAd(UnifiedNativeAd unifiedNativeAd, boolean isCreativeIdAd) {
        if (unifiedNativeAd == null) {
            return;
        }
        // A video ad is accepted only when the caller marks it as a creative-id ad.
        if (!isCreativeIdAd && BaseNativeAd.hasVideo(unifiedNativeAd)) {
            return;
        }
        if (unifiedNativeAd != null) {
            setVisibility(View.VISIBLE);
            // The ad view is created and added once, then reused and repopulated for each later
            // ad.
            if (mUnifiedAdView == null) {
                mUnifiedAdView = createUnifiedAdView();
                addView(mUnifiedAdView);
            }
            mUnifiedAdView.setVisibility(View.VISIBLE);
            mUnifiedAdView.populateContentAdView(unifiedNativeAd);
            if (mAnimFromBottom) {
                if (!mHasAnimFromBottom) {
                    animFromBottom();// 保证动画只被触发一次
                }
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Supplies the layout-specific ad view. setNativeAd calls it at most once per wrapper.
     */
    protected abstract BaseUnifiedAdView createUnifiedAdView();


}
