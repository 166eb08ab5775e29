/*
 * Static helpers that act on an Activity or its Context. One clears InputMethodManager fields by
 * reflection when they hold a View of the given Context. Two choose a pair of window transition
 * animations from a numeric mode and the layout direction. One reports whether an Activity is
 * unusable. The helpers share no state, and the transition helpers only affect the transition that
 * follows a startActivity or finish call.
 */
package app.activity;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.layout.AndroidVersion;
import app.layout.FeatureFlags;


import java.lang.reflect.Field;

public class ActivityUtils {
	
	 
	/**
     * 尝试修复InputMethodManager持有Activity的Context而导致泄漏的问题
     * 找不到的字段会被直接忽略
     *
     * @param destContext 当前Activity的上下文对象
     */
    public static void clearInputMethodLeak(Context destContext) {
        // A null context has nothing to clear, so the method returns before any lookup.
        if (destContext == null) {
            return;
        }

        // The manager comes from the passed context itself, not the application context, so the
        // instance inspected is the one this context returns.
        InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        // These names are looked up on the manager's runtime class. A name that does not exist
        // there throws NoSuchFieldException, which the catch below swallows, and the loop moves on
        // to the next name.
        String[] fieldNames = new String[]{
                "mCurRootView",
                "mServedView",
                "mNextServedView",
                "mLastSrvView"
        };
        Field field = null;
        boolean breakFlag = false;
        for (String fieldName : fieldNames) {
            try {
                // getDeclaredField sees only fields declared by that exact class, not inherited
                // ones.
                field = inputMethodManager.getClass().getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object fieldObj = field.get(inputMethodManager);
                if (fieldObj != null && fieldObj instanceof View) {
                    View fieldView = (View) fieldObj;
                    Context fieldContext = fieldView.getContext();
                    // A view from another context stops the scan, leaving that field and every
                    // later name untouched. For example, if mServedView belongs to a different
                    // Activity, mCurRootView may already be nulled, but mNextServedView and
                    // mLastSrvView are never checked.
                    if (fieldContext != destContext) {
                        // 如果条件满足，则不再查询后面的项
                        breakFlag = true;
                    } else {
                        // 将引用给置空
                        field.set(inputMethodManager, null);
                    }
                }
            } catch (Throwable t) {
                // ignore
            }
            // The flag is tested outside the try, so a failure on one name never ends the loop;
            // only a view from a foreign context does.
            if (breakFlag) {
                break;
            }
        }
    }

    /**
     * 根据切换方式设置Activity的转场动画，从右到左布局时左右方向互换
     *
     * @param entryMode 切换方式（20、21、22）
     */
    public static void applyEnterTransition(Activity activity, int entryMode) {
        try {
            // A mode other than 20, 21 or 22 matches no case and leaves the pending transition
            // unchanged.
            switch (entryMode) {
                case 20:
                    // In right-to-left layouts the left and right resources swap: mode 20 uses
                    // right_in/left_out instead of left_in/right_out.
                    if (FeatureFlags.FeatureFlagsImpl.isRtl()) {
                        activity.overridePendingTransition(R.anim.comm_right_in,
                                R.anim.comm_left_out);
                    } else {
                        activity.overridePendingTransition(R.anim.comm_left_in,
                                R.anim.comm_right_out);
                    }
                    break;
                case 21:
                    if (FeatureFlags.FeatureFlagsImpl.isRtl()) {
                        activity.overridePendingTransition(R.anim.comm_hold,
                                R.anim.comm_left_out);
                    } else {
                        activity.overridePendingTransition(R.anim.comm_hold,
                                R.anim.comm_right_out);
                    }
                    break;
                case 22:
                    // Mode 22 moves vertically, so it ignores layout direction.
                    activity.overridePendingTransition(R.anim.comm_hold,
                            R.anim.comm_bottom_out);
                    break;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据切换方式设置Activity的转场动画，从右到左布局时左右方向互换
     *
     * @param entryMode 切换方式（10、11、12）
     */
    public static void applyExitTransition(Activity activity, int entryMode) {
        try {
            // Modes 10 and 11 swap left and right in right-to-left layouts, as the enter modes do;
            // mode 12 is vertical and does not.
            switch (entryMode) {
                case 10:
                    if (FeatureFlags.FeatureFlagsImpl.isRtl()) {
                        activity.overridePendingTransition(R.anim.comm_left_in,
                                R.anim.comm_right_out);
                    } else {
                        activity.overridePendingTransition(R.anim.comm_right_in,
                                R.anim.comm_left_out);
                    }
                    break;
                case 11:
                    if (FeatureFlags.FeatureFlagsImpl.isRtl()) {
                        activity.overridePendingTransition(R.anim.comm_left_in,
                                R.anim.comm_hold);
                    } else {
                        activity.overridePendingTransition(R.anim.comm_right_in,
                                R.anim.comm_hold);
                    }
                    break;
                case 12:
                    activity.overridePendingTransition(R.anim.comm_bottom_in,
                            R.anim.comm_hold);
                    break;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    public static boolean isActivityDead(Activity activity) {
        // The null check comes first so the calls after it cannot throw. isDestroyed exists from
        // API 17, so it is consulted only when AndroidVersion reports Jelly Bean MR1 or later;
        // before that, only finishing counts.
        return activity == null || activity.isFinishing() || (AndroidVersion.isJellyBeanMr1OrLater() && activity.isDestroyed());
    }
}
