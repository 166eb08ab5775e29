package app.cache;

import app.ads.AdConfig;
import app.ads2.MultiNativeAd;

import app.AppContext;

/**
 * 一次可以加载多个原生广告的加载器的缓存
 */
public class NativeAdCache extends ResourceCache<MultiNativeAd> {

    private static NativeAdCache instance;

    /**
     * Double-checked lazy init; the field is not volatile, so only the synchronized block orders
     * the creation.
     */
    public static NativeAdCache getAdRequest() {
        if (instance == null) {
            synchronized (NativeAdCache.class) {
                if (instance == null) {
                    instance = new NativeAdCache();
                }
            }
        }
        return instance;
    }

    @Override
    protected MultiNativeAd createItem(AdConfig config) {
        // 创建一次可以加载多个原生广告的加载器
        MultiNativeAd item = new MultiNativeAd(AppContext.getInstance().getContext(), config.label, config.count, config.level, config.mode);
        // The config's id field is passed as the load delay and its boolean flags map to
        // video-first, auto-load and loop, in that order.
        item.setLoadDelay(config.id);
        item.setVideoFirst(config.optional);
        item.setAutoLoad(config.visible);
        item.setLoopAds(config.active);
        return item;
    }
}
