// Stand-in for the AdMob mediation adapter class of Google Mobile Ads 19.x (not served by the registry); only its name is used.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
