/*
 * Fills a Google Mobile Ads unified native ad view with one ad's assets and handles destroying the
 * ad. Those assets are the headline, video or image, icon, advertiser, body and call to action.
 * Subclasses build the layout in init, which must assign mAdView and may assign mAdTagImageView.
 * populateContentAdView is the entry point: it fills each asset view the subclass registered,
 * hands the ad to the ad view, then destroys the previously bound ad and keeps the new one. On
 * detach, the ad view and current ad are destroyed unless the view was marked as living in a
 * RecyclerView.
 */
package com.brivanix.kuaiya.ws.component.admob.view.adview.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.drawable.DrawableUtils;
import app.res.drawable.DrawableIds;
import app.drawable2.StateDrawables;

import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class BaseUnifiedAdView extends FrameLayout {
    /**
     * Simple name of the runtime subclass, so each concrete view logs under its own tag.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected ImageView mAdTagImageView;
    protected UnifiedNativeAdView mAdView;
    /**
     * Ad currently bound. populateContentAdView compares it by reference to skip rebinding, and it
     * is destroyed when replaced or on detach.
     */
    private UnifiedNativeAd mContentAd;
    /**
     * When true, detaching from the window skips all destruction, so a recycled view keeps its ad
     * across detach and reattach.
     */
    private boolean mInRecyclerView = false;

    protected BaseUnifiedAdView(Context context) {
        this(context, null);
    }

    protected BaseUnifiedAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected BaseUnifiedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs while the subclass constructor has not yet run its own field initializers, so init
        // must not rely on subclass fields that have initializers.
        init(context);
        // The badge drawable is applied only if init created the tag view.
        if (mAdTagImageView != null) {
            Drawable drawable = StateDrawables.createVectorDrawable(getAdTagVectorId());
            mAdTagImageView.setImageDrawable(drawable);
        }
    }

    /**
     * Swallows any Exception or Error from destroy. Subclasses can turn destruction off through
     * needDestroyNativeContentAd.
     */
    private void destroyNativeContentAd(UnifiedNativeAd ad) {
        try {
            if (ad == null || !needDestroyNativeContentAd()) return;
            ad.destroy();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses only the first image and returns null when the list is null or empty or its first entry
     * is null. ad must be non-null.
     */
    private Drawable getImageDrawable(UnifiedNativeAd ad) {
        Drawable imageDrawable = null;
        List<NativeAd.Image> imageList = ad.getImages();
        if (imageList != null && imageList.size() > 0) {
            NativeAd.Image image = imageList.get(0);
            if (image != null) {
                imageDrawable = image.getDrawable();
            }
        }
        return imageDrawable;
    }

    /**
     * A null result means there is no video content, which sends setVideoOrImage down its image
     * path.
     */
    private VideoController getVideoController(UnifiedNativeAd ad) {
        if (ad == null) return null;
        VideoController controller = ad.getVideoController();
        return controller != null && controller.hasVideoContent() ? controller : null;
    }

    private void setHeadline(CharSequence headline) {
        View view = mAdView.getHeadlineView();
        if (view == null) return;
        TextView tv = (TextView) view;
        tv.setText(headline);
    }

    /**
     * There are three cases. With video, the image view is hidden and the media view is shown and
     * sized by the controller's aspect ratio. With an image, the media view is hidden and the
     * image view shows the first image, sized by the drawable's ratio. With neither, both views
     * are hidden.
     */
    private void setVideoOrImage(UnifiedNativeAd ad) {
        FrameLayout mediaView = mAdView.getMediaView();
        ImageView imageView = (ImageView) mAdView.getImageView();
        VideoController controller = getVideoController(ad);
        if (controller != null) {
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }

            if (mediaView != null) {
                mediaView.setVisibility(VISIBLE);
                float ratio = controller.getAspectRatio();
                setMediaViewSize(ratio, mediaView);
            }
        } else { // image
            Drawable imageDrawable = getImageDrawable(ad);
            if (imageDrawable != null) {
                if (mediaView != null) {
                    mediaView.setVisibility(GONE);
                }

                if (imageView != null) {
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageDrawable(imageDrawable);
                    float ratio = DrawableUtils.getAspectRatio(imageDrawable);
                    setMediaViewSize(ratio, imageView);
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

    protected abstract void init(Context context);

    /**
     * Overridable vector id for the ad badge drawn in mAdTagImageView.
     */
    protected int getAdTagVectorId() {
        return DrawableIds.vc_admob_ad_badge;
    }

    public UnifiedNativeAdView getContentAdView() {
        return mAdView;
    }

    protected Drawable getLogo(UnifiedNativeAd ad) {
        Drawable logoDrawable = null;
        NativeAd.Image icon = ad.getIcon();
        if (icon != null) {
            logoDrawable = icon.getDrawable();
        }
        return logoDrawable;
    }

    /**
     * Only hides the view; the next populate makes it visible again through setCallToAction.
     */
    public void hideCallToAction() {
        View view = mAdView.getCallToActionView();
        if (view == null) return;
        view.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mInRecyclerView) {
            return;
        }

        try {
            if (mAdView != null) {
                // The media view is unset before the ad view is destroyed.
                mAdView.setMediaView(null);
                mAdView.destroy();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        destroyNativeContentAd(mContentAd);
    }

    /**
     * Passing the same instance that is already bound returns at once. An exception stops the
     * remaining steps and leaves mContentAd and the old ad untouched, though views already filled
     * keep the new values.
     */
    public void populateContentAdView(UnifiedNativeAd ad) {
        try {
            if (mContentAd == ad) return;
            mAdTagImageView.setVisibility(View.VISIBLE);
            setHeadline(ad.getHeadline());
            setVideoOrImage(ad);
            setAdvertiserLogo(ad);
            setAdvertiser(ad.getAdvertiser());
            setDesc(ad.getBody());
            setCallToAction(ad.getCallToAction());
            // The old ad is destroyed only after the ad view has been switched to the new one.
            mAdView.setNativeAd(ad);
            destroyNativeContentAd(mContentAd);
            mContentAd = ad;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setAdvertiser(CharSequence advertiser) {
        View view = mAdView.getAdvertiserView();
        if (view == null) return;
        TextView tv = (TextView) view;
        tv.setText(advertiser);
    }

    protected void setAdvertiserLogo(UnifiedNativeAd ad) {
        View logoView = mAdView.getIconView();
        if (logoView == null) return;
        Drawable logoDrawable = getLogo(ad);
        if (logoDrawable != null) {
            ((ImageView) logoView).setImageDrawable(logoDrawable);
            logoView.setVisibility(VISIBLE);
        } else {
            logoView.setVisibility(GONE);
        }
    }

    /**
     * Sets text on a TextView or a WsButton. Any other view type keeps its text, but every
     * non-null call-to-action view is made visible.
     */
    protected void setCallToAction(CharSequence callToAction) {
        View view = mAdView.getCallToActionView();
        if (view == null) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText(callToAction);
        } else if (view instanceof WsButton) {
            WsButton btn = (WsButton) view;
            btn.setText(callToAction);
        }
        mAdView.getCallToActionView().setVisibility(VISIBLE);
    }

    protected void setDesc(CharSequence desc) {
        View view = mAdView.getBodyView();
        if (view == null) return;
        TextView mDescTextView = (TextView) view;
        mDescTextView.setText(desc);
    }

    /**
     * Hook called with the aspect ratio and the view being shown for media. It does nothing by
     * default.
     */
    protected void setMediaViewSize(float ratio, View view) {
    }

    protected boolean needDestroyNativeContentAd() {
        return true;
    }

    /**
     * Must be set before the view detaches to take effect on that detach.
     */
    public void setInRecyclerView(boolean inRecyclerView) {
        this.mInRecyclerView = inRecyclerView;
    }
}
