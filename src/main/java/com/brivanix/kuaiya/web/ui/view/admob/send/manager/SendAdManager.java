package com.brivanix.kuaiya.web.ui.view.admob.send.manager;

import android.app.Activity;
import android.app.Application;

import com.brivanix.kuaiya.web.ui.view.admob.send.SendMixAdWrapperView;

/**
 * Keeps the send screen's ad card: one is made with the application at start to load the ad, and
 * the send screen makes its own to show it; both share the loader of ad slot 0.
 */
public class SendAdManager {

    private static SendAdManager instance;

    private SendMixAdWrapperView adView;

    public static synchronized SendAdManager getInstance() {
        if (instance == null) {
            instance = new SendAdManager();
        }
        return instance;
    }

    public SendMixAdWrapperView getAdView(Application application) {
        if (adView == null) {
            adView = new SendMixAdWrapperView(application);
        }
        return adView;
    }

    public SendMixAdWrapperView createAdView(Activity activity) {
        adView = new SendMixAdWrapperView(activity);
        return adView;
    }

    public void release() {
        adView = null;
    }
}
