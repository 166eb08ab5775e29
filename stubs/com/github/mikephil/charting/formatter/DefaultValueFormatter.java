package com.github.mikephil.charting.formatter;

import java.util.Locale;

/**
 * Stand-in for MPAndroidChart (JitPack only, not served here): only the members the app calls.
 */
public class DefaultValueFormatter {
    private final int digits;

    public DefaultValueFormatter(int digits) {
        this.digits = digits;
    }

    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%." + digits + "f", value);
    }
}
