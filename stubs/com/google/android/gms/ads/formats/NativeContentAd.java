// Stand-in for Google Mobile Ads 19.x formats.NativeContentAd (not served by the registry); no ad is ever made.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
    public abstract Image getLogo();

    public abstract CharSequence getAdvertiser();
}
