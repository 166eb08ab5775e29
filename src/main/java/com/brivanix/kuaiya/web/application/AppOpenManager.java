/*
 * Shows a full-screen app-open ad whenever the app process comes to the foreground. It keeps one
 * cached ad that counts as fresh for four hours. The class tracks the current activity through
 * activity lifecycle callbacks, and the process lifecycle ON_START event triggers
 * showAdIfAvailable. If no fresh ad is cached, that call starts a load instead. When a shown ad is
 * dismissed, the cache is cleared and the next ad is loaded.
 */
package com.brivanix.kuaiya.web.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.resource.ResourceUtil;

import com.brivanix.kuaiya.recorder.R;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private final Application application;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    /**
     * Static, so every instance shares it. It stops a second show while one ad is already on
     * screen.
     */
    private static boolean isShowingAd = false;
    /**
     * Stays 0 until the first load succeeds, so with no ad loaded the age check below always
     * fails.
     */
    private long loadTime = 0;
    private String adUnitId;

    public AppOpenManager(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Compares elapsed milliseconds to hours times 3,600,000. For example, with 4 hours the limit
     * is 14,400,000 ms, and an ad loaded 5 hours ago (18,000,000 ms) is no longer treated as
     * available.
     */
    private boolean wasLoadedWithinHours(long num_hours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = (long) 3600000 * num_hours;
        return dateDifference < numMilliSecondsPerHour;
    }

    /**
     * Returns early while a fresh ad is cached, so repeated calls do not stack requests. A
     * successful load stores the ad and stamps loadTime.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        AppOpenManager.this.appOpenAd = ad;
                        AppOpenManager.this.loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError  loadAdError) {


                    }
                };
        AdRequest request = createAdRequest();
        adUnitId= ResourceUtil.getString(R.string.admob_id_open_ad);
        AppOpenAd.load(
                this.application, adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    /**
     * The ad is shown on the activity last recorded by the lifecycle callbacks. If nothing can be
     * shown, a load starts so an ad may be ready next time.
     */
    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            com.google.android.gms.ads.FullScreenContentCallback fullScreenContentCallback =
                    new com.google.android.gms.ads.FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The shown ad is dropped before reloading, so isAdAvailable returns
                            // false and loadAd does not return early.
                            AppOpenManager.this.appOpenAd = null;
                            isShowingAd = false;

                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {}

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }

                    };

            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");

            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Any destroyed activity clears the reference, even if a different activity is still current.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }
}
