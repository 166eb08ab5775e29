/*
 * Holds one state set and the inputs for one drawable. StateDrawables.createStateList adds each
 * source's getStateSet and createDrawable result as a state of a StateListDrawable.
 */
package app.drawable2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.resource.ResourceUtil;

/**
 * Describes a drawable and the state set it is used for in a StateListDrawable.
 * {@link #createDrawable()} resolves the drawable from whichever source was given.
 */
public class DrawableSource {
    private Context context;
    private Drawable drawable;
    private int resId;
    private int[] stateSet;
    private int vectorResId;
    private int colorRes;
    private int tintColor;
    private String colorHex;

    public DrawableSource(int vectorResId, int[] stateSet) {
        this.vectorResId = vectorResId;
        this.stateSet = stateSet;
    }

    /**
     * colorRes is the vector resource to tint, and tintColor is a color resource id resolved
     * through ResourceUtil.getColor.
     */
    public DrawableSource(int colorRes, int tintColor, int[] stateSet) {
        this.colorRes = colorRes;
        this.tintColor = tintColor;
        this.stateSet = stateSet;
    }

    /**
     * tintColor stays 0 here, so createDrawable tints with Color.parseColor(colorHex), which
     * throws IllegalArgumentException for text it cannot parse.
     */
    public DrawableSource(int colorRes, String colorHex, int[] stateSet) {
        this.colorRes = colorRes;
        this.colorHex = colorHex;
        this.stateSet = stateSet;
    }

    /**
     * The checks run in a fixed order and the first positive id wins: vectorResId, then colorRes,
     * then resId; if none is positive, the drawable field is returned. Example: new
     * DrawableSource(r, "#FF0000", set) leaves vectorResId and tintColor at 0, so the hex branch
     * is taken.
     */
    public Drawable createDrawable() {
        if (vectorResId > 0) {
            return ResourceUtil.getDrawable(vectorResId);
        } else if (colorRes > 0) {
            if (tintColor > 0) {
                return StateDrawables.createTintedVector(colorRes, tintColor);
            } else {
                return StateDrawables.createTintedVectorFromHex(colorRes, colorHex);
            }
        } else if (resId > 0) {
            return AnimatedVectorDrawableCompat.create(context, resId);
        } else {
            return drawable;
        }
    }

    public int[] getStateSet() {
        return stateSet;
    }
}
