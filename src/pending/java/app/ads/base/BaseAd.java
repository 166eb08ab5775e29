package app.ads.base;

import android.os.Bundle;

import app.AppContext;
import app.ads.AdHelper;
import app.concurrent.MainHandler;
import app.data.TaskRegistry;
import app.feature.ChannelUtils;
import app.device.AppState;
import app.network.NetworkState;
import app.hotspot.events.FeatureEventHub;
import app.log.Logger;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

/**
 * Base class for ad loaders. The constructor runs init, so subclasses see it before their own
 * constructor body runs.
 */
public abstract class BaseAd {

    protected BaseAd() {
        init();
    }

    public static boolean isAdsAllowed() {
        // Ads are allowed when the app is in the foreground, or on default or promo channels while
        // connected.
        return (ChannelUtils.isDefaultOrPromo() && NetworkState.isConnected()) || AppState.isForeground();
    }

    private boolean isNonPersonalizedConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(AppContext.getInstance().getContext());
        // Non-personalized only when the consent check passes and consent is not PERSONALIZED.
        return consentInformation.isRequestLocationInEeaOrUnknown() && consentInformation.getConsentStatus() != ConsentStatus.PERSONALIZED;
    }

    protected LoaderListener listener;
    private AdRequest adRequest;
    private boolean nonPersonalized = false;

    private TaskRegistry dataCache;

    private int loadDelay;

    protected boolean adOpen;

    public abstract boolean isLoaded();

    public abstract boolean isLoading();

    public abstract void load();

    protected abstract void onNetworkReady();

    protected void onFailed(int errorCode) {

    }

    protected void onClicked() {

    }

    protected void onLoaded() {

    }

    protected void onOpened() {

    }

    protected void onImpression() {

    }

    protected void onClosed() {

    }

    protected void onLeftApp() {

    }

    /**
     * Each callback runs the subclass hook first and then the external listener, if any.
     */
    protected com.google.android.gms.ads.AdListener createListener() {
        return new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.info("admob", "onAdLoaded");

                BaseAd.this.onLoaded();

                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClosed() {
                Logger.info("admob", "onAdClosed");
                // adOpen tracks whether an ad is showing, cleared on close and set on open.
                adOpen = false;

                BaseAd.this.onClosed();

                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdLeftApplication() {
                Logger.info("admob", "onAdLeftApplication");
                BaseAd.this.onLeftApp();

                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.info("admob", "onAdFailedToLoad " + errorCode);
                BaseAd.this.onFailed(errorCode);

                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdClicked() {
                Logger.info("admob", "onAdClicked");
                BaseAd.this.onClicked();

                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdImpression() {
                Logger.info("admob", "onAdImpression");
                BaseAd.this.onImpression();

                if (listener != null) {
                    listener.onAdImpression();
                }
            }

            @Override
            public void onAdOpened() {
                Logger.info("admob", "onAdOpened");

                adOpen = true;
                BaseAd.this.onOpened();

                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        };
    }

    /**
     * Reuses the cached request until the consent result changes, then rebuilds it. Synchronized
     * so the cache and the flag change together.
     */
    protected synchronized AdRequest getAdRequest() {
        boolean diff = isNonPersonalizedConsent();
        if (nonPersonalized != diff) {
            Logger.info("admob", "different nap, create AdRequest");

            nonPersonalized = diff;
            adRequest = buildRequest();
        } else {
            Logger.info("admob", "same nap, reuse AdRequest");

            // The cache may be null on first use, after destroy, or if a build failed.
            if (adRequest == null) {
                adRequest = buildRequest();
            }
        }

        return adRequest;
    }

    private AdRequest buildRequest() {
        try {
            AdRequest.Builder builder = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

            for (String deviceId : AdHelper.TEST_DEVICE_IDS) {
                builder.addTestDevice(deviceId);
            }

            if (nonPersonalized) {
                Logger.info("admob", "request NPA");

                Bundle extras = new Bundle();
                // "npa" set to "1" marks the request as non-personalized for the AdMob adapter.
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            } else {
                Logger.info("admob", "request PA");
            }

            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected synchronized TaskRegistry getDataCache() {
        if (dataCache == null) {
            dataCache = new TaskRegistry();
        }

        return dataCache;
    }

    protected void init() {
        try {
            // Feature events act as the trigger to load; nothing loads from them while ads are not
            // allowed.
            getDataCache().register(FeatureEventHub.getInstance(), new FeatureEventHub.FeatureListener() {
                @Override
                public void onFeatures(ArrayList<Integer> list) {
                    if (isAdsAllowed()) {
                        onNetworkConnected();
                    }
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void onNetworkConnected() {
        Logger.debug("admob", "onNetworkConnected");

        // Nothing more is requested once an ad has loaded.
        if (isLoaded()) {
            Logger.debug("admob", "hasLoaded, return");

            return;
        }

        if (loadDelay > 0) {
            // A positive delay, in milliseconds, defers the load through the main handler.
            MainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.info("admob", "load delay is " + loadDelay);

                    onNetworkReady();
                }
            }, loadDelay);
        } else {
            onNetworkReady();
        }
    }

    protected final boolean isEnabled() {
        return true;
    }

    public void setListener(LoaderListener listener) {
        this.listener = listener;
    }

    public void setLoadDelay(int millis) {
        this.loadDelay = millis;
    }

    public void destroy() {
        // Clears the cached request and drops the listener, so later callbacks reach no external
        // listener.
        adRequest = null;
        listener = null;

        try {
            // dataCache is always created in init, which the constructor runs; any error while
            // cancelling is only logged.
            dataCache.cancelAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

}
