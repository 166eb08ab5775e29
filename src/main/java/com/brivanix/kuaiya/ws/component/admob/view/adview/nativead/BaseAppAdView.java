/*
 * Base view for app-install native ads. A subclass's init inflates the layout and sets mAdView
 * plus the optional badge and rating views. populateAppAdView fills each asset view that mAdView
 * has registered, binds the ad, then destroys the ad shown before; a missing asset hides its view.
 * Video is preferred over the first image, and subclasses size either one through
 * setMediaViewSize. On detach the ad view and current ad are destroyed unless
 * setInRecyclerView(true) was called, and needDestroyNativeAppInstallAd lets subclasses keep ad
 * objects alive.
 */
package com.brivanix.kuaiya.ws.component.admob.view.adview.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.res.drawable.DrawableIds;
import app.drawable2.StateDrawables;
import app.drawable.DrawableUtils;

import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

public abstract class BaseAppAdView extends FrameLayout {
    /**
     * Simple name of the runtime subclass, not of this base class.
     */
    protected final String TAG = getClass().getSimpleName();
    protected ImageView mAdTagImageView;
    protected TextView mRatingTextView;

    protected NativeAppInstallAdView mAdView;
    private NativeAppInstallAd mAppInstallAd;
    /**
     * When true, detaching leaves the ad view and the current ad intact.
     */
    private boolean mInRecyclerView = false;

    public BaseAppAdView(Context context) {
        this(context, null);
    }

    public BaseAppAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs inside this constructor, before any subclass field initializers. A subclass
        // field with an initializer would therefore overwrite what init stored in it. init must
        // set mAdView and may set mAdTagImageView.
        init(context);
        if (mAdTagImageView != null) {
            mAdTagImageView.setImageDrawable(StateDrawables.createVectorDrawable(getAdTagVectorId()));
        }
    }

    protected abstract void init(Context context);

    /**
     * Override to show a different badge vector.
     */
    protected int getAdTagVectorId() {
        return DrawableIds.vc_admob_ad_badge;
    }

    public NativeAppInstallAdView getAppInstallAdView() {
        return mAdView;
    }

    /**
     * Uses only the first image. Returns null when the list is null or empty, or when that image
     * has no drawable.
     */
    protected Drawable getImageDrawable(NativeAppInstallAd appInstallAd) {
        Drawable imageDrawable = null;
        List<NativeAd.Image> images = appInstallAd.getImages();
        if (images != null && images.size() > 0) {
            NativeAd.Image image = images.get(0);
            if (image != null) {
                imageDrawable = image.getDrawable();
            }
        }

        return imageDrawable;
    }

    protected VideoController getVideoControll(NativeAppInstallAd appInstallAd) {
        // A null ad gives null.
        if (appInstallAd == null) return null;
        VideoController videoController = appInstallAd.getVideoController();
        // Returned only when it has video content; otherwise the ad is shown as a static image.
        if (videoController != null && videoController.hasVideoContent()) {
            return videoController;
        } else {
            return null;
        }
    }

    public void hideCallToAction() {
        // Does nothing when mAdView has no call-to-action view registered.
        View callToActionView = mAdView.getCallToActionView();
        if (callToActionView == null) return;
        callToActionView.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view marked as in a RecyclerView keeps both its ad view and its ad here.
        if (!mInRecyclerView) {
            try {
                if (mAdView != null) {
                    mAdView.setMediaView(null);
                    mAdView.destroy();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // Runs even when destroying the ad view failed, since that failure is caught above.
            destroyNativeAppInstallAd(mAppInstallAd);
        }
    }

    private void destroyNativeAppInstallAd(NativeAppInstallAd appInstallAd) {
        try {
            // Subclasses returning false from the hook keep the ad object alive.
            if (appInstallAd != null && needDestroyNativeAppInstallAd()) {
                appInstallAd.destroy();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    protected boolean needDestroyNativeAppInstallAd() {
        return true;
    }

    public void populateAppAdView(NativeAppInstallAd appInstallAd) {
        try {
            // Rebinding the same instance stops here; going on would end by destroying the very ad
            // just bound. Because mAppInstallAd starts null, a first call with null also returns
            // here.
            if (mAppInstallAd == appInstallAd) return;
            mAdTagImageView.setVisibility(VISIBLE);
            // Media is set before the text fields. If any step throws, the catch skips binding,
            // destroying the old ad and updating mAppInstallAd.
            setVideoOrImage(appInstallAd);
            setIcon(appInstallAd.getIcon());
            setHeadline(appInstallAd.getHeadline());
            setStore(appInstallAd.getStore());
            setPrice(appInstallAd.getPrice());
            setStarRating(appInstallAd.getStarRating());
            setBody(appInstallAd.getBody());
            setCallToAction(appInstallAd.getCallToAction());
            mAdView.setNativeAd(appInstallAd);
            // The previous ad is destroyed only after the new one is bound to the view.
            destroyNativeAppInstallAd(mAppInstallAd);
            mAppInstallAd = appInstallAd;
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

    /**
     * Picks one of three layouts: video shows the media view, a first image shows the image view,
     * and no media hides both.
     */
    private void setVideoOrImage(NativeAppInstallAd appInstallAd) {
        FrameLayout mediaView = mAdView.getMediaView();
        ImageView imageView = (ImageView) mAdView.getImageView();
        VideoController videoController = getVideoControll(appInstallAd);
        // Video wins even when images are present.
        if (videoController != null) {
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
            if (mediaView != null) {
                mediaView.setVisibility(VISIBLE);
                // Passes the video's aspect ratio to the sizing hook.
                setMediaViewSize(videoController.getAspectRatio(), mediaView);
            }
        } else {
            Drawable imageDrawable = getImageDrawable(appInstallAd);
            if (imageDrawable != null) {
                if (mediaView != null) {
                    mediaView.setVisibility(GONE);
                }
                if (imageView != null) {
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageDrawable(imageDrawable);
                    // Here the image view, not the media view, is passed to the sizing hook.
                    setMediaViewSize(DrawableUtils.getAspectRatio(imageDrawable), imageView);
                }
            } else {
                if (imageView != null) {
                    imageView.setVisibility(GONE);
                }
                if (mediaView != null) {
                    mediaView.setVisibility(GONE);
                }
            }
        }
    }

    // Hook for subclasses to size the media view by its aspect ratio
    protected void setMediaViewSize(float ratio, View mediaView) {

    }

    /**
     * Hidden when the icon or its drawable is null.
     */
    protected void setIcon(NativeAd.Image icon) {
        View iconView = mAdView.getIconView();
        if (iconView == null) return;
        Drawable iconDrawable = null;
        if (icon != null) {
            iconDrawable = icon.getDrawable();
        }
        if (iconDrawable == null) {
            iconView.setVisibility(GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(iconDrawable);
            iconView.setVisibility(VISIBLE);
        }
    }

    protected void setBody(CharSequence body) {
        View bodyView = mAdView.getBodyView();
        if (bodyView == null) return;
        ((TextView) bodyView).setText(body);
    }

    protected void setCallToAction(CharSequence callToAction) {
        View callToActionView = mAdView.getCallToActionView();
        if (callToActionView == null) return;
        // Any other view type keeps its old text but is still made visible below.
        if (callToActionView instanceof TextView) {
            ((TextView) callToActionView).setText(callToAction);
        } else if (callToActionView instanceof WsButton) {
            ((WsButton) callToActionView).setText(callToAction);
        }
        callToActionView.setVisibility(VISIBLE);
    }

    protected void setPrice(CharSequence price) {
        View priceView = mAdView.getPriceView();
        if (priceView == null) return;
        // A null or zero-length price hides the view.
        if (TextUtils.isEmpty(price)) {
            priceView.setVisibility(GONE);
        } else {
            ((TextView) priceView).setText(price);
            priceView.setVisibility(VISIBLE);
        }
    }

    protected void setStore(CharSequence store) {
        View storeView = mAdView.getStoreView();
        if (storeView == null) return;
        if (TextUtils.isEmpty(store)) {
            storeView.setVisibility(GONE);
        } else {
            ((TextView) storeView).setText(store);
            storeView.setVisibility(VISIBLE);
        }
    }

    protected void setStarRating(Double starRating) {
        View starRatingView = mAdView.getStarRatingView();
        if (starRatingView == null) return;
        // The null test comes first, so the == 0 unboxing never sees null. A rating of exactly 0
        // is treated as none.
        if (starRating == null || starRating == 0) {
            starRatingView.setVisibility(GONE);
            if (mRatingTextView != null) {
                mRatingTextView.setVisibility(GONE);
            }

        } else {
            ((RatingBar) starRatingView).setRating(starRating.floatValue());
            starRatingView.setVisibility(VISIBLE);

            if (mRatingTextView != null) {
                mRatingTextView.setText(String.valueOf(starRating.floatValue()));
                mRatingTextView.setVisibility(VISIBLE);
            }
        }
    }
}
