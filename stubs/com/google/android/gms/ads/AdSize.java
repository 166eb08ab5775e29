// Stand-in for Google Mobile Ads 19.x AdSize (not served by the registry).
package com.google.android.gms.ads;

public final class AdSize {
    public AdSize(int width, int height) {
    }
}
