// Stand-in for consent-library 1.0.8 DebugGeography (not served by the registry).
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
