/*
 * Shows a banner ad pinned to the bottom of the list while the empty view is displayed, and hides
 * it once content appears. The banner is created lazily on the first empty state and afterwards
 * only toggled between VISIBLE and GONE. Both paths run only when isAdEnabled is true, which by
 * default follows AdMobHelper's low-memory check.
 */
package com.brivanix.kuaiya.web.ui.base.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.resource.ResourceUtil;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.base.photo.UiListPhotoFragment;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.EmptyBannerAdWrapperView;

public abstract class EmptyAdFragment<T> extends UiListPhotoFragment<T> {
    private EmptyBannerAdWrapperView bannerView;

    private void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when there is no context or when a banner already exists, so at most one
     * banner is created for each fragment.
     */
    private void addBannerView() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (bannerView != null) {
            return;
        }
        bannerView = new EmptyBannerAdWrapperView(context);
        View fragmentView = getView();
        if (fragmentView == null) {
            return;
        }
        // The banner is added to the root FrameLayout at full width and wrapped height. It is
        // anchored to the bottom edge, with the vertical item margin below it.
        FrameLayout parentContainer = fragmentView.findViewById(R.id.layout_root_listphoto);
        // 布局参数：居底对齐
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical);
        parentContainer.addView(bannerView, layoutParams);
    }

    private void showBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
        if (isAdEnabled()) {
            hideBanner();
        }
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        if (isAdEnabled()) {
            addBannerView();
            showBanner();
        }
    }

    protected boolean isAdEnabled() {
        return AdMobHelper.INSTANCE.isNotLowMemory();
    }

}
