// Stand-in for consent-library 1.0.8 ConsentStatus (not served by the registry).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
