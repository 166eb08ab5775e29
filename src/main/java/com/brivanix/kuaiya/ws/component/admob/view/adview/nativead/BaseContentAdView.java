/*
 * Base view for native content ads that follows the same pattern as BaseAppAdView. A subclass's
 * init inflates the layout, sets mAdView and optionally the badge view. populateContentAdView
 * fills headline, media, advertiser logo and name, body and call to action, then binds the ad and
 * destroys the previous one. Here the image and video lookups are private, so subclasses can
 * change only sizing, the badge and the protected setters. Detach destroys the ad view and current
 * ad unless setInRecyclerView(true) was called, and needDestroyNativeContentAd can keep ad objects
 * alive.
 */
package com.brivanix.kuaiya.ws.component.admob.view.adview.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.drawable.DrawableIds;
import app.drawable2.StateDrawables;
import app.drawable.DrawableUtils;

import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public abstract class BaseContentAdView extends FrameLayout {
    protected final String TAG = getClass().getSimpleName();
    protected ImageView mAdTagImageView;

    private NativeContentAd mContentAd;
    protected NativeContentAdView mAdView;
    /**
     * True leaves the ad view and ad intact when detached.
     */
    private boolean mInRecyclerView = false;

    protected BaseContentAdView(Context context) {
        this(context, null);
    }

    protected BaseContentAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected BaseContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init is called before subclass field initializers run, so it must not rely on them; it
        // must set mAdView.
        init(context);
        if (mAdTagImageView != null) {
            mAdTagImageView.setImageDrawable(StateDrawables.createVectorDrawable(getAdTagVectorId()));
        }
    }

    protected abstract void init(Context context);

    protected int getAdTagVectorId() {
        return DrawableIds.vc_admob_ad_badge;
    }

    public NativeContentAdView getContentAdView() {
        return mAdView;
    }

    /**
     * First image only; returns null when there is none or it lacks a drawable.
     */
    private Drawable getImageDrawable(NativeContentAd contentAd) {
        Drawable imageDrawable = null;
        List<NativeAd.Image> images = contentAd.getImages();
        if (images != null && images.size() > 0) {
            NativeAd.Image image = images.get(0);
            if (image != null) {
                imageDrawable = image.getDrawable();
            }
        }
        return imageDrawable;
    }

    /**
     * Non-null only for a controller that holds video content.
     */
    private VideoController getVideoControll(NativeContentAd contentAd) {
        if (contentAd == null) return null;
        VideoController videoController = contentAd.getVideoController();
        if (videoController != null && videoController.hasVideoContent()) {
            return videoController;
        } else {
            return null;
        }
    }

    public void hideCallToAction() {
        View callToActionView = mAdView.getCallToActionView();
        if (callToActionView == null) return;
        callToActionView.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marked views skip all destruction here.
        if (!mInRecyclerView) {
            try {
                if (mAdView != null) {
                    mAdView.setMediaView(null);
                    mAdView.destroy();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // Still runs if destroying the ad view threw.
            destroyNativeContentAd(mContentAd);
        }
    }

    private void destroyNativeContentAd(NativeContentAd contentAd) {
        try {
            if (contentAd != null && needDestroyNativeContentAd()) {
                contentAd.destroy();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    protected boolean needDestroyNativeContentAd() {
        return true;
    }

    public void populateContentAdView(NativeContentAd contentAd) {
        try {
            // The same instance returns early, so the ad just bound is never destroyed by the step
            // below. A first call with null returns here too, as mContentAd starts null.
            if (mContentAd == contentAd) return;
            mAdTagImageView.setVisibility(VISIBLE);
            // Unlike the app-install view, the headline is set before the media. A throw in any
            // setter skips binding and leaves mContentAd as it was.
            setHeadline(contentAd.getHeadline());
            setVideoOrImage(contentAd);
            setAdvertiserLogo(contentAd.getLogo());
            setAdvertiser(contentAd.getAdvertiser());
            setDesc(contentAd.getBody());
            setCallToAction(contentAd.getCallToAction());
            mAdView.setNativeAd(contentAd);
            // The old ad is destroyed only after the new one is bound.
            destroyNativeContentAd(mContentAd);
            mContentAd = contentAd;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInRecyclerView(boolean inRecyclerView) {
        this.mInRecyclerView = inRecyclerView;
    }

    private void setHeadline(CharSequence headline) {
        View headLineView = mAdView.getHeadlineView();
        if (headLineView == null) return;
        ((TextView) headLineView).setText(headline);
    }

    private void setVideoOrImage(NativeContentAd contentAd) {
        FrameLayout mediaView = mAdView.getMediaView();
        ImageView imageView = (ImageView) mAdView.getImageView();
        VideoController videoController = getVideoControll(contentAd);
        // Video takes the media view and hides the image. Otherwise the first image is shown and
        // sized by its drawable's ratio; with neither, both views are hidden.
        if (videoController != null) {
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
            if (mediaView != null) {
                mediaView.setVisibility(VISIBLE);
                setMediaViewSize(videoController.getAspectRatio(), mediaView);
            }
        } else {
            Drawable imageDrawable = getImageDrawable(contentAd);
            if (imageDrawable != null) {
                if (mediaView != null) {
                    mediaView.setVisibility(GONE);
                }
                if (imageView != null) {
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageDrawable(imageDrawable);
                    setMediaViewSize(DrawableUtils.getAspectRatio(imageDrawable), imageView);
                }
            } else {
                if (mediaView != null) {
                    mediaView.setVisibility(GONE);
                }
                if (imageView != null) {
                    imageView.setVisibility(GONE);
                }
            }
        }
    }

    // Hook for subclasses to size the media view by its aspect ratio
    protected void setMediaViewSize(float ratio, View mediaView) {

    }

    protected void setAdvertiserLogo(NativeAd.Image logo) {
        View logoView = mAdView.getLogoView();
        if (logoView == null) return;
        // A non-null logo is shown even if its drawable is null, which leaves the view without an
        // image.
        if (logo != null) {
            ((ImageView) logoView).setImageDrawable(logo.getDrawable());
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(GONE);
        }
    }

    /**
     * The body text goes to the view registered as body; that view is never hidden.
     */
    protected void setDesc(CharSequence desc) {
        View bodyView = mAdView.getBodyView();
        if (bodyView == null) return;
        ((TextView) bodyView).setText(desc);
    }

    protected void setCallToAction(CharSequence callToAction) {
        View callToActionView = mAdView.getCallToActionView();
        if (callToActionView == null) return;
        // Other view types keep their text but are still made visible.
        if (callToActionView instanceof TextView) {
            ((TextView) callToActionView).setText(callToAction);
        } else if (callToActionView instanceof WsButton) {
            ((WsButton) callToActionView).setText(callToAction);
        }
        mAdView.getCallToActionView().setVisibility(VISIBLE);
    }

    /**
     * Unlike the logo, this view is never hidden; a null advertiser is passed to setText as is.
     */
    protected void setAdvertiser(CharSequence advertiser) {
        View advertiserView = mAdView.getAdvertiserView();
        if (advertiserView == null) return;
        ((TextView) advertiserView).setText(advertiser);
    }
}
