// Stand-in for Google Mobile Ads 19.x formats.NativeAppInstallAd (not served by the registry); no ad is ever made.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {
    public abstract Image getIcon();

    public abstract CharSequence getStore();

    public abstract CharSequence getPrice();

    public abstract Double getStarRating();
}
