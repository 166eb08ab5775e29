/*
 * Adds an entry view as a list header that opens either an ad dialog or the discover screen, and
 * keeps it in step with list content, ad readiness and package changes. initViews builds the
 * header factory, and initListeners subscribes to ad-load and package-change events. Every
 * refresh, including the one after each views update, goes through refreshEnterView, which decides
 * visibility and lets updateEnterView add or remove the header. refreshEnterView and
 * createEnterViewFactory both lock on the fragment instance.
 */
package com.brivanix.kuaiya.web.ui.base.fragment;

import android.view.View;

import app.packages.PackageChangeNotifier;
import app.recommend.RecAppSelector;
import app.feature.LogUtil;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.discover.AdLoadNotifier;
import com.brivanix.kuaiya.web.ui.discover.DiscoverActivity;
import com.brivanix.kuaiya.web.ui.view.admob.dialog.AdDialog;
import com.brivanix.kuaiya.web.ui.view.discoverEnter.DiscoverEnterView;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.RecyclerAdapterWrapper;

/**
 * 在 grid 和 list 中，显示 推广应用 或 广告 的入口
 */
public abstract class DiscoverEnterFragment<T> extends EmptyAdFragment<T> {
    /**
     * Stays null when shouldShowEnter is false; updateEnterView then only logs and changes no
     * views.
     */
    private RecyclerAdapterWrapper.FixedView enterViewFactory;

    private boolean isAdMobReady() {
        return AdMobHelper.INSTANCE.canShowAd();
    }

    /**
     * Synchronized and null-checked, so repeated calls reuse one factory.
     */
    private synchronized void createEnterViewFactory() {
        if (enterViewFactory == null) {
            enterViewFactory = new RecyclerAdapterWrapper.FixedView() {
                @Override
                public View createView() {
                    DiscoverEnterView view = new DiscoverEnterView(getContext());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onEnterClicked();
                        }
                    });
                    view.applyTint(R.drawable.vc_recapp_gift, getRecEnterViewColorId());
                    view.setCompactLayout();
                    return view;
                }

                @Override
                public void bindView(int position, View view) {
                }
            };
        }
    }

    private void onEnterClicked() {
        // Ad readiness is checked at click time, not when the header was added, so the same header
        // can lead to either destination.
        if (AdMobHelper.INSTANCE.canShowAd()) {
            AdDialog.Builder builder = new AdDialog.Builder(getActivity());
            builder.setExitTextRes(R.string.comm_cancel);
            builder.showDialog();
        } else {
            DiscoverActivity.start((BaseActivity) getActivity(), 11, TAG);
        }
    }

    private void updateEnterView(boolean visible) {
        if (visible) {
            // Logged on every visible refresh, even when no header factory exists.
            LogUtil.logMessage("admob_show_rec_enter");
        }
        if (enterViewFactory != null) {
            if (visible) {
                addHeader(enterViewFactory);
            } else {
                removeHeader(enterViewFactory);
            }
            // In a grid, the top margin drops to zero while the header is shown and returns to the
            // grid item margin when it is hidden.
            if (!isLinearLayout()) {
                setRecyclerViewMarginTop(visible ? 0 : getGridItemMargin());
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Listeners are registered only if the ad was not ready when this runs. The ad-load
        // listener is also skipped unless isNotLowMemory holds, while package changes always
        // trigger a refresh.
        if (shouldShowEnter() && !isAdMobReady()) {
            if (AdMobHelper.INSTANCE.isNotLowMemory()) {
                getEventListenerProxy().register(AdLoadNotifier.getInstance(), new AdLoadNotifier.OnAdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        refreshEnterView();
                    }
                });
            }
            getEventListenerProxy().register(PackageChangeNotifier.getInstance(), new PackageChangeNotifier.PackageChangeListener() {
                @Override
                public void onPackageChanged(String packageName, boolean install) {
                    refreshEnterView();
                }
            });
        }
    }

    @Override
    protected void onViewsUpdated() {
        super.onViewsUpdated();
        // 维持刷新后显示 enterView
        refreshEnterView();
    }

    protected boolean isHeaderSpaceEnabled() {
        return !isAdMobReady();
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (shouldShowEnter()) {
            createEnterViewFactory();
        }
    }

    protected void refreshEnterView() {
        synchronized (this) {
            // Visible only for a non-empty list that either has a recommended app left to offer or
            // has an ad ready.
            boolean enterViewVisible = !adapter.isEmpty()
                    && (RecAppSelector.getInstance().hasNext() || isAdMobReady());
            updateEnterView(enterViewVisible);
        }
    }

    protected boolean shouldShowEnter() {
        return true;
    }

    protected abstract int getRecEnterViewColorId();

    protected void hideEnterView() {
        updateEnterView(false);
    }

}
