/*
 * Singleton cache of RefreshingNativeAdLoader instances, one per config id, built from the
 * config's tags, count and mode, with the config id passed as the load delay.
 */
package app.cache;

import app.ads.AdConfig;
import ads.nativead.RefreshingNativeAdLoader;

import app.AppContext;

public class SingleAdCache extends ResourceCache<RefreshingNativeAdLoader> {

    private static SingleAdCache instance;

    /**
     * Same lazy double-checked singleton as the other cache, guarded by this class's own lock.
     */
    public static SingleAdCache getAdRequest() {
        if (instance == null) {
            synchronized (SingleAdCache.class) {
                if (instance == null) {
                    instance = new SingleAdCache();
                }
            }
        }
        return instance;
    }

    @Override
    protected RefreshingNativeAdLoader createItem(AdConfig config) {
        RefreshingNativeAdLoader loader = new RefreshingNativeAdLoader(AppContext.getInstance().getContext(), config.tags, config.count, config.mode);
        loader.setLoadDelay(config.id);
        return loader;
    }

}
