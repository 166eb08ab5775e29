package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (JitPack only, not served here): only the members the app calls.
 * The chart draws no legend; the flag is kept for callers.
 */
public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
