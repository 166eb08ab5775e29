/*
 * Wraps an ad view in a card that switches between three states: loading spinner, failure view
 * with retry, and the loaded ad. Construction inflates the base layout, puts the ad view beneath
 * it, then asks the subclass to create the loader. The listener from getAdListener moves between
 * states. The failure callbacks post their work to the view's queue and check the loader's state
 * before changing anything. The spinner and failure view are built on the first request to show
 * them and dropped once an ad loads. Detaching clears pending messages and unhooks or destroys the
 * loader.
 */
package com.brivanix.kuaiya.ws.component.admob.view.adWrapperView.base;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.base.BaseAd;
import app.ads.base.LoaderListener;
import app.drawable2.StateDrawables;
import app.feature.ChannelUtils;
import app.layout.ScreenUtils;
import app.res.drawable.DrawableIds;
import app.resource.ResourceUtil;
import app.toast.ToastUtils;

import app.log.Logger;

import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.ws.component.view.emptyview.EmptyView;

public abstract class BaseAdWrapperView<Loader extends BaseAd, AdView extends View> extends FrameLayout {

    protected Handler mHandler;

    protected AdView mAdView;
    protected Loader mAdLoader;

    // 加载UI
    private EmptyView mEmptyView;
    private ProgressWheel mProgressWheel;

    protected BaseAdWrapperView(Context context) {
        this(context, null);
    }

    protected BaseAdWrapperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected BaseAdWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void addAdView() {
        mAdView = getAdView();
        // The ad view is added at index 0, so the overlays added later draw on top of it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(287));
        addView(mAdView, 0, lp);
    }

    protected abstract void initAdLoader();
    protected abstract AdView getAdView();

    private void initEmptyView() {
        // 加载失败UI
        if (mEmptyView == null) {
            mEmptyView = new EmptyView(getContext());
            mEmptyView.setImage(StateDrawables.createTintedVector(DrawableIds.vc_comm_refresh, R.color.admob_empty_refresh), 50, 50);
            mEmptyView.setImageMarginTopDp(90);
            mEmptyView.setDesc(R.string.admob_load_error);
            mEmptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap retries only when BaseAd allows ads. Otherwise the toast text depends
                    // on ChannelUtils.isDefaultOrPromo.
                    if (BaseAd.isAdsAllowed()) {
                        loadAd();
                    } else {
                        // 加载广告失败
                        if (ChannelUtils.isDefaultOrPromo()) {
                            ToastUtils.showResToast(R.string.comm_network_error);
                        } else {
                            ToastUtils.showResToast(R.string.admob_load_error_china);
                        }
                    }
                }
            });
            LayoutParams lpEmptyView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mEmptyView, lpEmptyView);
        }
    }

    private void initProgressWheel() {
        // 加载中UI
        if (mProgressWheel == null) {
            mProgressWheel = new ProgressWheel(getContext());
            mProgressWheel.setBarColor(ResourceUtil.getColor(R.color.blue_500));
            // The wheel starts spinning as soon as it is created; showing and hiding it only
            // changes visibility.
            mProgressWheel.spin();
            LayoutParams lpProgressWheel = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(150));
            lpProgressWheel.gravity = Gravity.CENTER;
            addView(mProgressWheel, lpProgressWheel);
        }
    }

    private void showAdView(int visibility) {
        if (mAdView != null) {
            mAdView.setVisibility(visibility);
        }
    }

    private void stopAdLoader() {
        try {
            if (mAdLoader != null) {
                // The listener is removed first, so no state callback reaches this view after it
                // leaves the window. When needStopAdLoader returns false, the loader is kept and
                // only unhooked.
                mAdLoader.setListener(null);
                if (needStopAdLoader()) {
                    mAdLoader.destroy();
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected LoaderListener getAdListener() {
        return new LoaderListener() {
            @Override
            public void onAdLoaded() {
                // Unlike the failure callbacks below, this is not posted to the view's queue.
                BaseAdWrapperView.this.switchToLoadedUI();
            }

            @Override
            public void fail() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // If the loader reports a loaded ad by the time this runs, the loaded UI
                        // is left alone. Otherwise the spinner is shown again.
                        if (!mAdLoader.isLoaded()) {
                            switchToLoadingUI();
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing changes while the loader is still loading. Otherwise the spinner
                        // is hidden, and the failure view appears only if no ad was loaded.
                        if (!mAdLoader.isLoading()) {
                            showProgressView(View.GONE);
                            if (!mAdLoader.isLoaded()) {
                                switchToEmptyUI();
                            }
                        }
                    }
                });
            }
        };
    }

    public Loader getAdLoader() {
        return mAdLoader;
    }

    /**
     * Subclasses return false to keep the loader alive after detach.
     */
    protected boolean needStopAdLoader() {
        return true;
    }

    /**
     * This runs from this class's constructor, before a subclass's own field initializers.
     * getAdView and initAdLoader therefore cannot rely on subclass fields set in declarations.
     * initAdLoader runs after mAdView is set.
     */
    protected void init(Context context) {
        inflate(context, R.layout.adwrapper_view_base, this);
        setBackgroundResource(DrawableIds.comm_card_single_normal);

        mHandler = new Handler();
        addAdView();
        initAdLoader();
    }

    /**
     * Does nothing while mAdLoader is null. Any failure thrown by load is printed and swallowed.
     */
    public void loadAd() {
        Logger.log("admob", "loadAd");
        try {
            if (mAdLoader != null) {
                mAdLoader.load();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (mHandler != null) {
                // A null token removes every pending callback and message on this handler.
                mHandler.removeCallbacksAndMessages(null);
            }
            stopAdLoader();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void onLanguageChanged() {
        try {
            if (mEmptyView != null) {
                // Only the failure view carries text, so it alone is refreshed after a language
                // change.
                mEmptyView.setDesc(R.string.admob_load_error);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 断网或加载失败
     */
    protected void showEmptyView(int visibility) {
        // Only VISIBLE creates the view. GONE or INVISIBLE just updates an existing view and does
        // nothing if none was made.
        if (visibility == View.VISIBLE) {
            initEmptyView();
            mEmptyView.setVisibility(visibility);
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(visibility);
            }
        }
    }

    protected void showProgressView(int visibility) {
        if (visibility == View.VISIBLE) {
            initProgressWheel();
            mProgressWheel.setVisibility(visibility);
        } else {
            if (mProgressWheel != null) {
                mProgressWheel.setVisibility(visibility);
            }
        }
    }

    protected void switchToEmptyUI() {
        // INVISIBLE keeps the ad view's space in the layout, so the card does not change size.
        showAdView(View.INVISIBLE);
        showProgressView(View.GONE);
        showEmptyView(View.VISIBLE);
    }

    public void switchToLoadedUI() {
        showAdView(View.VISIBLE);
        showProgressView(View.GONE);
        showEmptyView(View.GONE);
        // The references are dropped while the hidden views stay attached as children. A later
        // show call creates and adds new ones.
        mProgressWheel = null;
        mEmptyView = null;
    }

    public void switchToLoadingUI() {
        showAdView(View.INVISIBLE);
        showProgressView(View.VISIBLE);
        showEmptyView(View.GONE);
    }
}
