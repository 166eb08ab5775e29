// Stand-in for consent-library 1.0.8 ConsentInfoUpdateListener (not served by the registry).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
