/*
 * Callback that receives a loaded unified native ad from an ad loader.
 */
package app.ads2;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public interface AdLoadedListener {

    void onAdLoaded(UnifiedNativeAd nativeAd);
}
