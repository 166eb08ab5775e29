package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (JitPack only, not served here): only the members the app calls.
 * The chart draws no description text; the flag is kept for callers.
 */
public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
