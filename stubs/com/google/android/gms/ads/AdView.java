// Stand-in for Google Mobile Ads 19.x AdView (not served by the registry): an empty view whose loads report no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public final class AdView extends ViewGroup {
    private AdListener adListener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        AdRequest.answerNoFill(adListener, new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });
    }

    public void destroy() {
        adListener = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
