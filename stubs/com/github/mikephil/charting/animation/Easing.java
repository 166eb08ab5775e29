package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart (JitPack only, not served here): only the members the app calls.
 */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad;

        public float getInterpolation(float input) {
            float t = input * 2f;
            if (t < 1f) {
                return 0.5f * t * t;
            }
            t -= 1f;
            return -0.5f * (t * (t - 2f) - 1f);
        }
    }
}
