/*
 * Extends the chained native ad loader with a timer that reloads the ad on the main thread. Each
 * delivered ad restarts the timer at 20000 ms and, for video ads, attaches callbacks that track
 * whether the video is playing. When the timer fires, doTimerRefresh() requests a new ad from the
 * first loader. If a video is playing or the ad is open, it reschedules instead. Closing the ad,
 * failure of every loader, and a missing network all reschedule the timer. Impressions, clicks and
 * timer loads send tagged log events that name the current activity.
 */
package ads.nativead;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import app.feature.LogUtil;
import app.handler.weak.WeakReferenceHandler;
import app.log.Logger;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;

public class RefreshingNativeAdLoader extends NativeAdLoader {
    /**
     * Delay in milliseconds before the next timer refresh. resetRefreshTimer() sets it to 15000 or
     * 20000, and onFailed() sets it to 20000 after every loader fails with no ad yet.
     */
    private int refreshIntervalMs = 15000;
    /**
     * Updated by the video callbacks; while it is true, timer refreshes are deferred.
     */
    private boolean videoPlaying;
    /**
     * Set when the ad is closed; it lets onFailed() reschedule after every loader fails, even
     * though an ad was loaded before.
     */
    private boolean pendingRefresh;
    /**
     * Created after super() returns, so it is still null while the base constructor runs.
     */
    private RefreshHandler refreshHandler;

    public RefreshingNativeAdLoader(Context context, String[] adUnitIds, int style, int adChoicesPlacement) {
        super(context, adUnitIds, style, adChoicesPlacement);

        // Bound to the main looper of the given context, so refreshes run on the main thread.
        refreshHandler = new RefreshHandler(this, context.getMainLooper());
    }

    /**
     * 重置定时器
     */
    private void resetRefreshTimer(boolean isFirst, VideoController videoController) {
        pendingRefresh = false;
        videoPlaying = false;

        // isFirst selects 15000 ms. onNativeAdLoaded() passes false, so after each ad the delay is
        // 20000 ms.
        refreshIntervalMs = isFirst ? 15000 : 20000;
        // Video callbacks are attached only for ads with video content; other ads leave
        // videoPlaying false.
        if (videoController != null && videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(createVideoListener());
        }
        // Replaces any refresh that is already pending.
        scheduleRefresh();
    }

    @Override
    protected void onNativeAdLoaded(UnifiedNativeAd ad) {
        VideoController videoController = null;
        if (ad != null) videoController = ad.getVideoController();
        resetRefreshTimer(false, videoController);
    }

    @Override
    protected void onNetworkReady() {
        // While no ad is loaded, drops any queued timer refresh so a network-triggered load and
        // the timer do not both fire.
        if (!isLoaded()) {
            refreshHandler.removeMessages(RefreshHandler.MESSAGE_REFRESH);
        }
        super.onNetworkReady();
    }

    private VideoController.VideoLifecycleCallbacks createVideoListener() {
        return new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Logger.log("admob", "onVideoEnd");
                videoPlaying = false;
            }

            @Override
            public void onVideoPause() {
                Logger.log("admob", "onVideoPause");
                videoPlaying = false;
            }

            @Override
            public void onVideoPlay() {
                Logger.log("admob", "onVideoPlay");
                videoPlaying = true;
            }

            @Override
            public void onVideoStart() {
                Logger.log("admob", "onVideoStart");
                videoPlaying = true;
            }
        };
    }

    /**
     * 执行定时刷新广告
     */
    private void doTimerRefresh() {
        // The refresh goes ahead only when no video is playing and the inherited adOpen flag is
        // clear; otherwise the timer is rearmed with the same interval.
        if (!videoPlaying && !adOpen) {
            // Restarts from the first ad unit and calls its loader directly rather than
            // loadCurrentFlow(), so the loading flag and onLoadStart() are not touched.
            flowIndex = 0;
            //网络不正常，定时器重置一次
            if (isAdsAllowed()) {
                adLoaders[flowIndex].loadAd(getAdRequest());
                Logger.log("admob", "doTimerRefresh");
                Logger.log("admob", "flow index is " + flowIndex);
                if (listener != null) {
                    listener.fail();
                }
                try {
                    // Logging sits in its own try block, so a failure while looking up the
                    // activity does not undo the request already sent.
                    BaseActivity activity = ActivityTracker.getBaseActivity();
                    if (activity != null) {
                        LogUtil.logTagged("admob_load_send_ad", activity.getClass().getSimpleName());
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            } else {
                Logger.log("admob", "doTimerRefresh, but network error");
                // With no network, the timer is rearmed and listener gets error code -1.
                scheduleRefresh();
                if (listener != null) {
                    listener.onAdFailedToLoad(-1);
                }
            }
        } else {
            if (videoPlaying) {
                Logger.log("admob", "doTimerRefresh, but video is playing");
            }
            if (adOpen) {
                Logger.log("admob", "doTimerRefresh, but ad is opened");
            }
            scheduleRefresh();
        }
    }

    /**
     * 启动一个定时器时间后刷新广告
     */
    private void scheduleRefresh() {
        Logger.log("admob", "start a new timer load, after " + refreshIntervalMs + "ms");

        // Removing first keeps at most one refresh message in the queue.
        refreshHandler.removeMessages(RefreshHandler.MESSAGE_REFRESH);
        refreshHandler.sendEmptyMessageDelayed(RefreshHandler.MESSAGE_REFRESH, refreshIntervalMs);
    }

    @Override
    protected void onClicked() {
        try {
            BaseActivity activity = ActivityTracker.getBaseActivity();
            if (activity != null) {
                LogUtil.logTagged("admob_click_send_ad", activity.getClass().getSimpleName());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onClosed() {
        super.onClosed();
        // Both branches reschedule the refresh and set pendingRefresh.
        if (hasVideo(ad) && isHostViewVisible()) {
            scheduleRefresh();
            pendingRefresh = true;
        } else {
            //图文模式关闭时主动刷新新广告
            scheduleRefresh();
            pendingRefresh = true;
        }
    }

    @Override
    protected void onFailed(int errorCode) {
        super.onFailed(errorCode);
        //重置定时器
        if (allFlowsFailed) {
            boolean hasLoaded = isLoaded();
            if (!hasLoaded) {
                refreshIntervalMs = 20000;
                scheduleRefresh();
            } else if (pendingRefresh) {
                //重置定时器
                scheduleRefresh();
            }
        }
    }

    @Override
    protected void onImpression() {
        try {
            BaseActivity activity = ActivityTracker.getBaseActivity();
            if (activity != null) {
                LogUtil.logTagged("admob_show_send_ad", activity.getClass().getSimpleName());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (refreshHandler != null) {
            refreshHandler.removeMessages(RefreshHandler.MESSAGE_REFRESH);
            // With a null token, removeCallbacksAndMessages clears every message and callback
            // queued on this handler.
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    private static class RefreshHandler extends WeakReferenceHandler<RefreshingNativeAdLoader> {
        private static final int MESSAGE_REFRESH = 0;

        public RefreshHandler(RefreshingNativeAdLoader target, Looper looper) {
            super(target, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            RefreshingNativeAdLoader target = getTarget();
            // When getTarget() returns no loader, the message is ignored.
            if (target == null) {
                return;
            }
            int what = msg.what;
            switch (what) {
                case MESSAGE_REFRESH:
                    target.doTimerRefresh();
                    break;
            }
        }
    }
}
