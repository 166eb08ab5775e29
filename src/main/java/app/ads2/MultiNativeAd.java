/*
 * Keeps every ad from batch loads in a list and hands them out in turn through nextAd, which wraps
 * around at the end. Impressions reported through onImpression are recorded, and with loopAds set
 * a new batch is requested once every stored ad has been seen. The first ad of a new batch clears
 * the previous round, so old ads stay usable until replacements arrive. If enabled, video ads are
 * placed ahead of ads without video. Listeners hear about each stored ad and about the end of a
 * loading round.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MultiNativeAd extends BaseNativeAd {

    /**
     * 下一个要取出的广告的位置
     */
    private int currentIndex;

    /**
     * 新一轮加载开始后，收到广告时先清空之前的广告
     */
    private boolean pendingReset;

    /**
     * 加载到的广告
     */
    private ArrayList<UnifiedNativeAd> ads = new ArrayList<>();

    /**
     * 已经曝光过的广告
     */
    private ArrayList<UnifiedNativeAd> impressedAds = new ArrayList<>();

    /**
     * 当前广告
     */
    private UnifiedNativeAd currentAd;

    /**
     * 视频广告是否排在前面
     */
    private boolean videoFirst;

    /**
     * 广告加载的监听队列
     */
    private ConcurrentLinkedQueue<MultiAdListener> listeners = new ConcurrentLinkedQueue<>();

    /**
     * 循环播放广告，全部曝光后重新加载
     */
    private boolean loopAds;

    public MultiNativeAd(Context context, String label, int loadDelay, int adCount, int requestOption) {
        super(context, label, loadDelay, adCount, requestOption);
    }

    /**
     * 保存加载到的广告，并通知监听
     */
    private synchronized void addLoadedAd(UnifiedNativeAd ad) {
        // Runs under the object lock so that list changes from SDK callbacks do not interleave.
        if (ad != null) {
            // pendingReset is set by markLoadStarted, so only the first ad of a new round clears
            // the previous ads, the impression record and the rotation position.
            if (pendingReset) {
                pendingReset = false;
                ads.clear();
                impressedAds.clear();
                currentAd = null;
                currentIndex = 0;
            }
            // Example: with ads [video, video, plain, plain], a new video ad goes in at index 2,
            // ahead of the first plain ad.
            if (videoFirst && hasVideo(ad)) {
                int index = findInsertIndex();
                Logger.log("admob", "Video First, index is " + index);
                ads.add(index, ad);
            } else {
                ads.add(ad);
            }
            if (listeners != null && !listeners.isEmpty()) {
                for (MultiAdListener adListener : listeners) {
                    adListener.onAdLoaded(ad);
                }
            }
        }
        // Checked even for a null ad, so listeners hear that the round is finished as soon as the
        // loader goes idle.
        checkLoadFinished();
    }

    private void checkLoadFinished() {
        // Fires only after the loader and the flag both report idle, which happens after the last
        // ad or a failure in the round.
        if (!isLoading()) {
            if (listeners != null && !listeners.isEmpty()) {
                for (MultiAdListener adListener : listeners) {
                    adListener.onLoadFinished();
                }
            }
            Logger.log("admob", "multiLoad finish");
        }
    }

    /**
     * 找到第一个不带视频的广告的位置，视频广告插到它前面
     */
    private int findInsertIndex() {
        if (ads == null || ads.isEmpty()) {
            return 0;
        } else {
            for (int i = 0; i < ads.size(); i++) {
                if (!hasVideo(ads.get(i))) {
                    return i;
                }
            }
            // If every stored ad has video, the new one goes at the end.
            return ads.size();
        }
    }

    /**
     * 判断广告是否已经曝光过
     */
    private boolean isImpressed(UnifiedNativeAd ad) {
        return impressedAds != null && impressedAds.contains(ad);
    }

    /**
     * 检测所有的广告是否都曝光过了
     */
    private boolean allImpressed() {
        // Compares only the counts, so the impression record must grow by one entry per distinct
        // ad for this to mean every ad was seen.
        return impressedAds != null && ads != null && impressedAds.size() == ads.size();
    }

    @Override
    protected void markLoadStarted() {
        pendingReset = true;
    }

    @Override
    protected void onAdReceived(UnifiedNativeAd ad) {
        addLoadedAd(ad);
    }

    /**
     * 获取下一个要展示的广告，当前广告还没曝光时仍返回当前广告
     */
    public UnifiedNativeAd nextAd() {
        // The same ad is returned until an impression is recorded for it, so repeated calls do not
        // skip unseen ads.
        if (currentAd != null && !isImpressed(currentAd)) {
            Logger.log("admob", "not impression, return last, index is " + (currentIndex - 1));
            return currentAd;
        }
        // Example: with 3 ads and currentIndex 3, the index wraps to 0; ads[0] is returned and
        // currentIndex becomes 1. An empty list makes get throw IndexOutOfBoundsException, so
        // callers should check hasAds() first.
        if (currentIndex > ads.size() - 1) {
            currentIndex = 0;
        }
        Logger.log("admob", "get next NativeAd, index is " + currentIndex);
        currentAd = ads.get(currentIndex++);
        // 下面的意思是：如果所有的广告都曝光过了 并且 当前处于最后一个广告，那么就开始加载新的广告了
        if (allImpressed() && currentIndex - 1 == ads.size() - 1 && loopAds) {
            Logger.log("admob", "all Ad Impression and loop the last ad, start a new load");
            loadAdInternal();
        }
        return currentAd;
    }

    public boolean hasAds() {
        return ads != null && !ads.isEmpty();
    }

    public void addListener(MultiAdListener adLoadResultListener) {
        listeners.add(adLoadResultListener);
    }

    public void setVideoFirst(boolean videoFirst) {
        this.videoFirst = videoFirst;
    }

    public void setLoopAds(boolean loopAds) {
        this.loopAds = loopAds;
    }

    public void removeListener(MultiAdListener adLoadResultListener) {
        listeners.remove(adLoadResultListener);
    }

    @Override
    protected void onFailed(int code) {
        super.onFailed(code);
        checkLoadFinished();
    }

    @Override
    protected void onImpression() {
        // The impression is credited to whichever ad nextAd handed out most recently.
        impressedAds.add(currentAd);
        if (loopAds && allImpressed()) {
            loadAdInternal();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (ads != null) {
            for (UnifiedNativeAd ad : ads) {
                // Each stored ad is destroyed before the list is cleared, so it releases its SDK
                // resources.
                ad.destroy();
            }
            ads.clear();
        }
        if (impressedAds != null) {
            impressedAds.clear();
        }
        currentAd = null;
        listeners.clear();
    }

    /**
     * 设置自动加载，目前为空实现
     */
    public void setAutoLoad(boolean auto) {
    }

    public interface MultiAdListener {
        void onAdLoaded(UnifiedNativeAd ad);

        void onLoadFinished();
    }
}
