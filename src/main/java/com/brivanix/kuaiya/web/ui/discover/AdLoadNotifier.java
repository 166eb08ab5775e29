package com.brivanix.kuaiya.web.ui.discover;

import app.queue.DeferredQueue;

/**
 * Tells the screens that show an ad entry that the first non-video ad has loaded.
 */
public class AdLoadNotifier extends DeferredQueue<AdLoadNotifier.OnAdLoadedListener> {

    public interface OnAdLoadedListener {
        void onAdLoaded();
    }

    private static volatile AdLoadNotifier instance;

    public static AdLoadNotifier getInstance() {
        AdLoadNotifier result = instance;
        if (result == null) {
            synchronized (AdLoadNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new AdLoadNotifier();
                    instance = result;
                }
            }
        }
        return result;
    }

    @Override
    protected void onEmpty() {
        instance = null;
    }

    public void notifyAdLoaded() {
        drainOnMainThread(new Callback<OnAdLoadedListener>() {
            @Override
            public void accept(OnAdLoadedListener listener) {
                listener.onAdLoaded();
            }
        });
    }
}
