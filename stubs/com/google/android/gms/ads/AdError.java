// Stand-in for Google Mobile Ads 19.x AdError (not served by the registry).
package com.google.android.gms.ads;

public class AdError {
    public AdError(int code, String message) {
    }
}
