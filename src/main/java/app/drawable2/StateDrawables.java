package app.drawable2;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.resource.ResourceUtil;

/**
 * Helper functions to create (optionally tinted) vector drawables and
 * state list drawables built from them.
 */
public class StateDrawables {


    public static VectorDrawableCompat createVectorDrawable(int resourceId) {
        return VectorDrawableCompat.create(ResourceUtil.getResources(), resourceId, null);

    }

    public static VectorDrawableCompat createTintedVector(int resId, int color) {
        return tintVector(resId, ResourceUtil.getColor(color));
    }

    public static VectorDrawableCompat createTintedVectorFromHex(int resId, String hex) {
        return tintVector(resId, Color.parseColor(hex));
    }

    /**
     * -1 means no resource and returns null; any other id is loaded and tinted on its own copy, so
     * the other users of the resource keep their colours.
     */
    private static VectorDrawableCompat tintVector(int resId, int color) {
        if (resId == -1) {
            return null;
        }
        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(ResourceUtil.getResources(), resId, null);
        if (vectorDrawable != null) {
            vectorDrawable.mutate();
            vectorDrawable.setTint(color);
        }
        return vectorDrawable;
    }

    /**
     * States are added in argument order, and StateListDrawable uses the first matching set, so
     * specific states go before general ones.
     */
    public static StateListDrawable createStateList(DrawableSource... drawables) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        for (DrawableSource drawable : drawables) {
            stateListDrawable.addState(drawable.getStateSet(), drawable.createDrawable());
        }

        return stateListDrawable;
    }
}
