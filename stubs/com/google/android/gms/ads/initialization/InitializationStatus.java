// Stand-in for Google Mobile Ads 19.x InitializationStatus (not served by the registry).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
