/*
 * Hosts one banner ad. setAdKey looks up the cached config for the id, builds a banner view
 * hidden, centres it full-width with 4dp top and bottom margins in the inner container, and wraps
 * it in a BannerLoader. loadAd does nothing until that setup succeeded, and detaching destroys the
 * loader. The two-argument constructor that layout inflation looks up is private, so this view is
 * created in code.
 */
package com.brivanix.kuaiya.ws.component.admob.view.adview.banner;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.res.drawable.ViewIds;
import app.ads.AdConfig;
import app.ads.AdHelper;
import app.ads.banner.BannerLoader;
import app.layout.ScreenUtils;

import com.google.android.gms.ads.AdView;

public class WsBannerAdView extends FrameLayout {
    private BannerLoader mAdLoader;
    private FrameLayout mAdViewLayout;

    public WsBannerAdView(Context context) {
        this(context, null);
    }

    private WsBannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private WsBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children directly to the banner view.
        WsBannerAdView.inflate(context, R.layout.view_ws_banner_ad, this);
        mAdViewLayout = (FrameLayout) findViewById(ViewIds.layout_adview);
    }

    public void setAdKey(int adId) {
        initAdLoader(adId);
    }

    private void initAdLoader(int adId) {
        AdConfig adConfig = AdConfig.getCached(adId);
        // Without a cached config no banner or loader is made, so loadAd does nothing.
        if (adConfig == null) return;
        AdView adView = AdHelper.createBanner(getContext(), adConfig.label);
        // Added hidden; nothing in this class makes it visible.
        adView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = ScreenUtils.dp2px(4);
        layoutParams.bottomMargin = ScreenUtils.dp2px(4);
        mAdViewLayout.addView(adView, layoutParams);
        mAdLoader = new BannerLoader(adView);
    }

    public void loadAd() {
        if (mAdLoader != null) {
            mAdLoader.load();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            mAdLoader.destroy();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
