/*
 * Fills in the base ad view's hooks to build the send screen's native app-install ad card. init
 * inflates the card and binds its asset children to the ad view. setMediaViewSize stretches the
 * media box to the screen width. The badge and destroy hooks give fixed answers.
 */
package com.brivanix.kuaiya.web.ui.view.admob.send;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.layout.ScreenUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseAppAdView;

public class SendAppAdView extends BaseAppAdView {

    protected final String TAG = getClass().getSimpleName();

    public SendAppAdView(Context context) {
        super(context);
    }

    public SendAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean needDestroyNativeAppInstallAd() {
        return false;
    }

    @Override
    protected void init(Context context) {
        FrameLayout.inflate(context, R.layout.adview_send_app, this);
        // Must be assigned before the set calls below, which dereference it; searching inside
        // mAdView keeps each lookup within the card's own subtree.
        mAdView = findViewById(R.id.native_appinstall_adview);
        mAdTagImageView = findViewById(R.id.imageview_adtag);
        mAdView.setMediaView(mAdView.findViewById(R.id.mediaview_appad));
        mAdView.setImageView(mAdView.findViewById(R.id.imageview_appad));
        mAdView.setIconView(mAdView.findViewById(R.id.imageview_appad_logo));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_appad_headline));
        mAdView.setStoreView(mAdView.findViewById(R.id.textview_appad_appstore));
        mAdView.setPriceView(mAdView.findViewById(R.id.textview_appad_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.ratingbar_appad));
        // Kept only as a field and not registered with the ad view, unlike the children around it.
        mRatingTextView = mAdView.findViewById(R.id.textview_appad_rating);
        mAdView.setCallToActionView(mAdView.findViewById(R.id.button_appad_call_to_action));
    }

    // Screen width minus 12dp on each side; height follows the aspect ratio, or 180dp if unknown
    @Override
    protected void setMediaViewSize(float aspectRatio, View mediaView) {
        // The cast needs the media view's parent to be a FrameLayout; any other parent makes it
        // throw ClassCastException.
        FrameLayout.LayoutParams mediaLP = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        mediaLP.width = ScreenUtils.getInstance().screenWidth - ScreenUtils.dp2px(12) * 2;
        if (aspectRatio > 0f) {
            // Example: with a 1008 px width, a ratio of 2.0 gives 504 and 1.5 gives 672. A zero,
            // negative or NaN ratio fails this test and gets the fixed height.
            mediaLP.height = (int) (mediaLP.width / aspectRatio);
        } else {
            mediaLP.height = ScreenUtils.dp2px(180);
        }
        // Reassigning the edited params is what makes the new size take effect.
        mediaView.setLayoutParams(mediaLP);
    }

    @Override
    protected int getAdTagVectorId() {
        return R.drawable.vc_admob_ad_badge_teal;
    }
}
