// Stand-in for Google Mobile Ads 19.x LoadAdError (not served by the registry).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
