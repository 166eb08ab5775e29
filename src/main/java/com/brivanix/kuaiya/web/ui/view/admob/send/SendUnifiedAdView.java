/*
 * Fills in the base unified-ad view's hooks to build the send screen's native ad card, reusing the
 * app-install card's asset ids in its own layout. init inflates the card and binds its asset
 * children to the ad view. Media sizing matches the other send cards, and the badge and destroy
 * hooks give fixed answers.
 */
package com.brivanix.kuaiya.web.ui.view.admob.send;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.layout.ScreenUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseUnifiedAdView;

public class SendUnifiedAdView extends BaseUnifiedAdView {

    /**
     * Built from the runtime class, so a subclass instance reports its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    public SendUnifiedAdView(Context context) {
        super(context);
    }

    public SendUnifiedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendUnifiedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean needDestroyNativeContentAd() {
        return false;
    }

    @Override
    protected void init(Context context) {
        FrameLayout.inflate(context, R.layout.adview_send_unified, this);
        // Must be assigned before the set calls below, which dereference it; lookups inside
        // mAdView stay within the card's subtree.
        mAdView = findViewById(R.id.native_unified_adview);
        mAdTagImageView = findViewById(R.id.imageview_adtag);
        mAdView.setMediaView(mAdView.findViewById(R.id.mediaview_appad));
        mAdView.setImageView(mAdView.findViewById(R.id.imageview_appad));
        mAdView.setIconView(mAdView.findViewById(R.id.imageview_appad_logo));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_appad_headline));
        mAdView.setStoreView(mAdView.findViewById(R.id.textview_appad_appstore));
        mAdView.setPriceView(mAdView.findViewById(R.id.textview_appad_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.ratingbar_appad));
        // Unlike the app-install card, no separate rating text field is kept; only the star rating
        // view is bound.
        mAdView.setCallToActionView(mAdView.findViewById(R.id.button_appad_call_to_action));
    }

    // Screen width minus 12dp on each side; height follows the aspect ratio, or 180dp if unknown
    @Override
    protected void setMediaViewSize(float aspectRatio, View mediaView) {
        FrameLayout.LayoutParams mediaLP = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        mediaLP.width = ScreenUtils.getInstance().screenWidth - ScreenUtils.dp2px(12) * 2;
        if (aspectRatio > 0f) {
            // Example: a 1080 px screen with dp2px(12) of 36 gives a width of 1008, and a ratio of
            // 1.5 then gives 672. A zero, negative or NaN ratio takes the 180 dp height.
            mediaLP.height = (int) (mediaLP.width / aspectRatio);
        } else {
            mediaLP.height = ScreenUtils.dp2px(180);
        }
        mediaView.setLayoutParams(mediaLP);
    }

    @Override
    protected int getAdTagVectorId() {
        return R.drawable.vc_admob_ad_badge_teal;
    }
}
