package app.ads2;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.ads.base.BaseAd;
import app.layout.FeatureFlags;

import app.log.Logger;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 谷歌原生广告的基类
 */

public abstract class BaseNativeAd extends BaseAd {

    /**
     * 是否已经加载完毕了广告，该变量用于判断是否可以从内存中取出广告进行展示
     */
    private boolean hasLoaded;

    /**
     * 判断当前的广告是否正在加载中
     */
    private boolean loading;

    /**
     * 上下文对象
     */
    protected Context context;

    /**
     * 谷歌的广告加载器
     */
    protected AdLoader adLoader;

    /**
     * 谷歌的广告id或者标签，理解为广告id
     */
    private String unitId;

    /**
     * 一次请求加载的广告个数
     */
    private int adCount;

    /**
     * 原生广告选项的参数，不为0时才设置
     */
    private int requestOption;

    /**
     * 广告加载完成的监听队列
     */
    private ConcurrentLinkedQueue<UnifiedNativeAd.OnUnifiedNativeAdLoadedListener> nativeAdListeners;

    /**
     * 广告加载完成后要通知的监听队列
     */
    private ConcurrentLinkedQueue<AdLoadedListener> adLoadedListeners;

    protected BaseNativeAd(Context context, String label, int loadDelay, int adCount, int requestOption) {
        this.context = context.getApplicationContext();
        this.unitId = label;
        // 设置每次加载的广告数量，超出范围时为1
        this.adCount = adCount;
        // Count is clamped: zero, negative or above 5 becomes 1; for example 7 gives 1 and 3 stays
        // 3.
        if (adCount <= 0 || adCount > 5) {
            this.adCount = 1;
        }
        this.requestOption = requestOption;
        nativeAdListeners = new ConcurrentLinkedQueue<>();
        adLoadedListeners = new ConcurrentLinkedQueue<>();
        // 创建加载器
        buildAdLoader();
    }

    /**
     * 标记广告已经加载完成，并通知广告监听
     *
     * @param ad 加载完成后的广告
     */
    private void onNativeAdLoaded(UnifiedNativeAd ad) {
        this.hasLoaded = true;
        // Several ads can arrive from one request, so loading stays true while the loader still
        // reports work.
        this.loading = isLoaderBusy();
        // 判断广告是否带有视频
        boolean hasVideo = hasVideo(ad);

        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * 判断广告是否带有视频
     */
    public static boolean hasVideo(UnifiedNativeAd ad) {
        if (ad != null) {
            VideoController controller = ad.getVideoController();
            return controller != null && controller.hasVideoContent();
        }
        return false;
    }

    /**
     * 创建加载器
     */
    private void buildAdLoader() {
        try {
            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
            videoOptionsBuilder.setStartMuted(true);
            VideoOptions adOptions = videoOptionsBuilder.build();

            NativeAdOptions.Builder builder = new NativeAdOptions.Builder();
            builder.setVideoOptions(adOptions);
            // A zero option means the builder default is kept.
            if (requestOption != 0) {
                builder.setImageOrientation(requestOption);
            }
            if (FeatureFlags.FeatureFlagsImpl.isRtl()) {
                builder.setAdChoicesPlacement(0);
            } else {
                builder.setAdChoicesPlacement(1);
            }
            NativeAdOptions nativeOptions = builder.build();
            // 用上下文和广告id创建加载器的构建器
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, unitId);
            // 广告加载完成的回调
            adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    // Null ads are dropped before any state change, so hasLoaded is never set by
                    // them.
                    if (nativeAd == null) return;
                    Logger.debug("admob", "on Content AdLoaded");
                    // 更新加载状态
                    onNativeAdLoaded(nativeAd);
                    // 交给子类处理加载到的广告
                    BaseNativeAd.this.onAdReceived(nativeAd);
                    // 如果监听队列不为空，就把广告分发给每个监听
                    if (nativeAdListeners != null && !nativeAdListeners.isEmpty()) {
                        for (Iterator<UnifiedNativeAd.OnUnifiedNativeAdLoadedListener> iterator = nativeAdListeners.iterator(); iterator.hasNext(); ) {
                            UnifiedNativeAd.OnUnifiedNativeAdLoadedListener next = iterator.next();
                            next.onUnifiedNativeAdLoaded(nativeAd);
                        }
                    }
                    // Subclass storage and raw listeners run first, then result listeners, all on
                    // the same ad.
                    BaseNativeAd.this.notifyListeners(nativeAd);
                }
            });
            adLoaderBuilder.withNativeAdOptions(nativeOptions);
            // 使用父类创建的广告监听
            adLoaderBuilder.withAdListener(createListener());
            // 创建谷歌的广告加载器
            this.adLoader = adLoaderBuilder.build();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 谷歌的加载器是否正在加载
     */
    private boolean isLoaderBusy() {
        if (adLoader != null) {
            return adLoader.isLoading();
        }
        return false;
    }

    /**
     * 通知加载完成的监听
     */
    private void notifyListeners(UnifiedNativeAd result) {
        if (adLoadedListeners != null && !adLoadedListeners.isEmpty()) {
            for (AdLoadedListener loadResultListener : adLoadedListeners) {
                loadResultListener.onAdLoaded(result);
            }
        }
    }

    /**
     * 开始加载广告
     */
    protected void loadAdInternal() {
        if (isLoading()) {
            Logger.log("admob", "loadAdInner, but is loading");
        } else if (isAdsAllowed()) {
            Logger.log("admob", "loadAdInner, do load");
            // Set before the request so a second call during it is rejected by isLoading().
            loading = true;
            if (listener != null) {
                listener.fail();
            }
            // Lets the subclass mark that the next received ad starts a new batch.
            markLoadStarted();
            // A count of 1 uses the single-ad call; larger counts ask for that many ads at once.
            if (adCount == 1) {
                adLoader.loadAd(getAdRequest());
            } else {
                adLoader.loadAds(getAdRequest(), adCount);
            }
        } else {
            Logger.log("admob", "loadAdInner, but network not connected");
            if (listener != null) {
                // -1 表示没有网络
                listener.onAdFailedToLoad(-1);
            }
        }
    }

    /**
     * 是否已经加载到广告
     */
    @Override
    public boolean isLoaded() {
        return hasLoaded;
    }

    /**
     * 是否正在加载中
     */
    @Override
    public boolean isLoading() {
        return isLoaderBusy() || loading;
    }

    /**
     * 加载广告
     */
    @Override
    public void load() {
        try {
            if (!isEnabled()) return;
            // Once any ad has arrived, load() does nothing more; only loadAdInternal can reload.
            if (hasLoaded) {
                Logger.log("admob", "loadAd, but hasLoaded");
                return;
            }
            if (adLoader == null) {
                Logger.log("admob", "loadAd, but adLoader is null");
                return;
            }
            loadAdInternal();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNetworkReady() {
        loadAdInternal();
    }

    @Override
    protected void onFailed(int code) {
        // After a failure, loading follows whatever the loader still reports.
        loading = isLoaderBusy();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Nulled after super.destroy(); a later load() then stops at the adLoader null check.
        context = null;
        adLoader = null;
        if (nativeAdListeners != null) {
            nativeAdListeners.clear();
        }
        if (adLoadedListeners != null) {
            adLoadedListeners.clear();
        }
    }

    /**
     * 开始新一轮加载前调用
     */
    protected abstract void markLoadStarted();

    /**
     * 每加载到一个广告时调用
     *
     * @param ad 加载到的广告对象
     */
    protected abstract void onAdReceived(UnifiedNativeAd ad);
}
