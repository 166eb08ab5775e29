// Stand-in for consent-library 1.0.8 AdProvider (not served by the registry); the stand-in lists none.
package com.google.ads.consent;

public abstract class AdProvider {
    public abstract String getName();

    public abstract String getPrivacyPolicyUrlString();
}
