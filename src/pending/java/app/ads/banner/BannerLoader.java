package app.ads.banner;

import app.ads.base.BaseAd;

import com.google.android.gms.ads.AdView;

/**
 * Loads one banner into the given AdView and tracks whether a load has succeeded.
 */
public class BannerLoader extends BaseAd {

    private AdView adView;
    private boolean loaded;

    public BannerLoader(AdView adView) {
        this.adView = adView;
        // The listener is attached at construction so every callback reaches this loader.
        this.adView.setAdListener(createListener());
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean isLoading() {
        return adView.isLoading();
    }

    @Override
    public void load() {
        try {
            if (!isEnabled()) {
                return;
            }

            if (adView == null) {
                return;
            }

            if (isLoaded()) {
                return;
            }

            requestLoad();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void requestLoad() {
        // A load already in flight is not restarted.
        if (isLoading()) {
            return;
        }

        if (isAdsAllowed()) {
            if (listener != null) {
                listener.fail();
            }
            adView.loadAd(getAdRequest());

            if (shouldReload()) {
                reload();
            }
        } else {
            if (listener != null) {
                // -1 reports that ads were not allowed to load at all.
                listener.onAdFailedToLoad(-1);
            }
        }
    }

    private boolean shouldReload() {
        return false;
    }

    private void reload() {

    }

    @Override
    protected void onNetworkReady() {
        requestLoad();
    }

    @Override
    protected void onFailed(int errorCode) {
        if (shouldReload()) {
            reload();
        }
    }

    @Override
    protected void onLoaded() {
        if (shouldReload()) {
            reload();
        }

        // Once set, load and network callbacks stop requesting further banners.
        loaded = true;
    }

    @Override
    public void destroy() {
        super.destroy();

        if (adView != null) {
            adView.destroy();
        }
    }

}
