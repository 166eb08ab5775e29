// Stand-in for Google Mobile Ads 19.x OnInitializationCompleteListener (not served by the registry).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
