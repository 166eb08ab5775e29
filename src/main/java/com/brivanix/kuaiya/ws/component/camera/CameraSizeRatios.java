package com.brivanix.kuaiya.ws.component.camera;

/**
 * Preview size types: each type stands for one width:height ratio, longer side first. Type 6 is
 * the default preview ratio and type 7 the default picture ratio.
 */
public class CameraSizeRatios {
    static final int DEFAULT_TYPE = 6;
    static final String[] NAMES = {"1:1", "11:9", "5:4", "3:2", "5:3", "2:1", "16:9", "4:3", "8:5"};
    private static final float[] RATIOS = {1f, 11f / 9, 5f / 4, 3f / 2, 5f / 3, 2f, 16f / 9, 4f / 3, 8f / 5};

    public static float getRatio(int type) {
        return RATIOS[type >= 0 && type < RATIOS.length ? type : DEFAULT_TYPE];
    }

    /** The type whose ratio is nearest to the given one. */
    static int nearestType(float ratio) {
        int best = 0;
        for (int i = 1; i < RATIOS.length; i++) {
            if (Math.abs(RATIOS[i] - ratio) < Math.abs(RATIOS[best] - ratio)) {
                best = i;
            }
        }
        return best;
    }
}
