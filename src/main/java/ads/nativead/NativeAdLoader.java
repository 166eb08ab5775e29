/*
 * Loads a native ad through a chain of ad loaders, one per ad unit id, and tries them in order
 * until one delivers an ad. The constructor builds every loader up front. load() starts at index
 * 0, loadCurrentFlow() requests from the loader at flowIndex, and onFailed() moves flowIndex
 * forward and retries until the last loader fails, which sets allFlowsFailed. A delivered ad goes
 * first through handleAdLoaded(), which records it and updates the loading state, then through the
 * onNativeAdLoaded() hook, and then out to the two listener queues. destroy() releases the
 * context, loaders and listeners, so adLoaders is null afterwards.
 */
package ads.nativead;

import android.content.Context;

import app.ads.base.BaseAd;
import app.ads2.AdLoadedListener;
import app.ads2.Visibility;
import app.layout.FeatureFlags;
import app.log.Logger;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class NativeAdLoader extends BaseAd {
    /**
     * Application context taken in the constructor, so the loader does not keep the caller's
     * activity; destroy() sets it to null.
     */
    protected Context context;
    /**
     * Holds one loader per entry of adUnitIds at the same index; an entry is null when its loader
     * could not be built.
     */
    protected AdLoader[] adLoaders;
    private String[] adUnitIds;
    /**
     * Set by onFailed() once the last loader has failed, and cleared when a failure still had a
     * next loader to try.
     */
    protected boolean allFlowsFailed;
    /**
     * These queues are iterated on each delivered ad; being concurrent queues, add or remove calls
     * can run during that iteration without a ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<UnifiedNativeAd.OnUnifiedNativeAdLoadedListener> unifiedListeners;
    private ConcurrentLinkedQueue<AdLoadedListener> nativeAdListeners;
    /**
     * Index into adLoaders of the loader in use; load() resets it to 0.
     */
    protected int flowIndex;
    private int adChoicesPlacement;
    protected UnifiedNativeAd ad;
    /**
     * Holds the most recent ad without video content, and keeps that value when a later ad has
     * video.
     */
    private UnifiedNativeAd nonVideoAd;
    private Visibility hostView;
    /**
     * True from the start of a request until an ad arrives or onFailed() runs.
     */
    private boolean loading;
    /**
     * Set when the first ad arrives and never cleared in this class, so later load() calls return
     * early.
     */
    private boolean hasLoaded;

    protected NativeAdLoader(Context context, String[] adUnitIds, int style, int adChoicesPlacement) {
        this.context = context.getApplicationContext();
        this.adUnitIds = adUnitIds;
        this.adChoicesPlacement = adChoicesPlacement;
        this.unifiedListeners = new ConcurrentLinkedQueue<>();
        this.nativeAdListeners = new ConcurrentLinkedQueue<>();
        // Builds every loader at once, so adUnitIds must be non-null; an empty array gives an
        // empty adLoaders, and load() then hits an index error that it catches itself.
        initLoaders();
    }

    /**
     * 创建广告加载器
     */
    private AdLoader createAdLoader(String adUnitId) {
        // If building throws, the method returns null, and loadCurrentFlow() skips that null
        // entry.
        try {
            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions.Builder nativeAdBuilder = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
            // A value of 0 keeps the builder's default; any other value is passed to
            // setImageOrientation.
            if (adChoicesPlacement != 0)
                nativeAdBuilder.setImageOrientation(adChoicesPlacement);
            // Passes the AdChoices placement constant 0 in right-to-left layouts and 1 otherwise.
            if (FeatureFlags.FeatureFlagsImpl.isRtl()) nativeAdBuilder.setAdChoicesPlacement(0);
            else nativeAdBuilder.setAdChoicesPlacement(1);
            NativeAdOptions nativeAdOptions = nativeAdBuilder.build();
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    Logger.log("admob", "onUnifiedNativeAdLoaded:");
                    // A null ad is dropped with no state change, so loading stays true.
                    if (unifiedNativeAd == null) {
                        return;
                    }
                    // State is updated before any listener runs, so listeners already see this ad
                    // through getAd() and isLoaded().
                    handleAdLoaded(unifiedNativeAd);
                    onNativeAdLoaded(unifiedNativeAd);

                    if (unifiedListeners != null && !unifiedListeners.isEmpty()) {
                        for (UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l : unifiedListeners) {
                            l.onUnifiedNativeAdLoaded(unifiedNativeAd);
                        }
                    }
                    notifyNativeAdListeners(unifiedNativeAd);
                }
            });
            builder.withNativeAdOptions(nativeAdOptions);
            builder.withAdListener(createListener());
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 处理广告加载完成
     */
    private void handleAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        hasLoaded = true;
        loading = false;
        ad = unifiedNativeAd;
        if (!hasVideo(unifiedNativeAd)) {
            nonVideoAd = unifiedNativeAd;
        }
        // listener comes from BaseAd and gets only a signal with no arguments; the ad itself goes
        // to the two queues.
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * 广告加载结束的回调，子类可重写
     */
    protected void onNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
    }

    /**
     * 是否有视频
     */
    public static boolean hasVideo(UnifiedNativeAd unifiedNativeAd) {
        // A null ad, or an ad with no video controller, counts as having no video.
        if (unifiedNativeAd != null) {
            VideoController vc = unifiedNativeAd.getVideoController();
            if (vc != null) {
                return vc.hasVideoContent();
            }
        }
        return false;
    }

    /**
     * 创建广告加载器
     */
    private void initLoaders() {
        // Loader i is built from adUnitIds[i], so the order of the ids sets the order of fallback.
        adLoaders = new AdLoader[adUnitIds.length];
        for (int i = 0; i < adUnitIds.length; i++) {
            adLoaders[i] = createAdLoader(adUnitIds[i]);
        }
    }

    private boolean isCurrentLoaderReady() {
        // Reports whether the loader at flowIndex has a request in flight; it expects
        // adLoaders[flowIndex] to be non-null.
        return adLoaders != null && adLoaders[flowIndex].isLoading();
    }

    /**
     * 通知广告加载完成
     */
    private void notifyNativeAdListeners(UnifiedNativeAd unifiedNativeAd) {
        if (nativeAdListeners != null && !nativeAdListeners.isEmpty()) {
            for (AdLoadedListener l : nativeAdListeners) {
                l.onAdLoaded(unifiedNativeAd);
            }
        }
    }

    public UnifiedNativeAd getNonVideoAd() {
        return nonVideoAd;
    }

    public UnifiedNativeAd getAd() {
        return ad;
    }

    protected boolean isHostViewVisible() {
        // False when no Visibility has been set, or after destroy().
        return hostView != null && hostView.isVisible();
    }

    /**
     * 加载当前flow的Ad实际调用处
     */
    protected void loadCurrentFlow() {
        // Skips only when the loading flag is set and the loader at flowIndex also reports a
        // request in flight.
        if (isLoading()) {
            Logger.log("admob", "loadAdInner, but is loading");
            return;
        }
        // When ads are not allowed, listener gets error code -1, and neither flowIndex nor loading
        // changes.
        if (BaseAd.isAdsAllowed()) {
            Logger.log("admob", "loadAdInner, do load");
            // Marks the request as in progress before listener and the subclass hook run.
            loading = true;
            if (listener != null) {
                // listener.fail() is called at the start of every request, before onLoadStart().
                listener.fail();
            }
            onLoadStart();
            AdLoader adLoader = adLoaders[flowIndex];
            if (adLoader != null) {
                adLoader.loadAd(getAdRequest());
                Logger.log("admob", "flow index is " + flowIndex);
            }
        } else {
            Logger.log("admob", "loadAdInner, but network not connected");
            if (listener != null) {
                listener.onAdFailedToLoad(-1);
            }
        }
    }

    /**
     * 加载广告前调用，子类可重写
     */
    protected void onLoadStart() {
    }

    public void addNativeAdListener(AdLoadedListener listener) {
        // Duplicates are ignored, so each listener is called at most once per ad.
        if (!nativeAdListeners.contains(listener)) {
            nativeAdListeners.add(listener);
        }
    }

    public void addUnifiedListener(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
        if (unifiedListeners != null && !unifiedListeners.contains(l)) {
            unifiedListeners.add(l);
        }
    }

    public void removeUnifiedListener(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
        if (unifiedListeners != null) {
            unifiedListeners.remove(l);
        }
    }

    public void setVisibility(Visibility visibility) {
        this.hostView = visibility;
    }

    public void removeNativeAdListener(AdLoadedListener listener) {
        nativeAdListeners.remove(listener);
    }

    @Override
    public boolean isLoaded() {
        return hasLoaded;
    }

    @Override
    public boolean isLoading() {
        return isCurrentLoaderReady() && loading;
    }

    @Override
    public void load() {
        try {
            // Returns without loading when BaseAd reports this ad as disabled, or once an ad has
            // already arrived.
            if (!isEnabled()) {
                return;
            }
            if (hasLoaded) {
                Logger.log("admob", "loadAd, but hasLoaded");
                return;
            }
            //从第一个广告源开始加载
            flowIndex = 0;
            // Only the first loader is checked here; loadCurrentFlow() skips any later null entry.
            if (adLoaders[0] == null) {
                Logger.log("admob", "loadAd, but adLoader is null");
                return;
            }
            loadCurrentFlow();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNetworkReady() {
        // When the network is ready, the whole chain is retried from the first loader, subject to
        // the checks in load().
        load();
    }

    @Override
    protected void onFailed(int errorCode) {
        loading = false;
        // With three ad unit ids, a failure at index 0 or 1 moves on to index 1 or 2 and loads
        // again, and allFlowsFailed is cleared after that new request starts. A failure at index 2
        // sets allFlowsFailed and stops.
        if (flowIndex < adLoaders.length - 1) {
            //还有下一flow，继续加载
            flowIndex += 1;
            loadCurrentFlow();
            allFlowsFailed = false;
        } else {
            allFlowsFailed = true;
            //已经走完所有flow，都失败了
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first and then the fields are released; getAd() may still return the
        // last ad afterwards.
        super.destroy();
        context = null;
        adLoaders = null;
        if (unifiedListeners != null) {
            unifiedListeners.clear();
        }
        if (nativeAdListeners != null) {
            nativeAdListeners.clear();
        }
        hostView = null;
    }
}
