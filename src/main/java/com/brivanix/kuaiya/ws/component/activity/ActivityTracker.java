/*
 * Holds process-wide static references to the Application, the latest Activity and the latest
 * BaseActivity. The two activities are held only through weak references, so tracking them does
 * not keep them alive. BaseActivity updates its reference in onCreate and onResume, and each
 * setter replaces the old reference with a new one.
 */
package com.brivanix.kuaiya.ws.component.activity;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * Activity跟踪类
 */
public class ActivityTracker {

    private static WeakReference<Activity> activityRef;
    private static WeakReference<BaseActivity> baseActivityRef;
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static BaseActivity getBaseActivity() {
        BaseActivity baseActivity = null;
        if (baseActivityRef != null) {
            baseActivity = baseActivityRef.get();
        }
        // Falls back to the current activity when no BaseActivity reference is set or it has been
        // collected; the cast needs that activity to be a BaseActivity or null.
        if (baseActivity == null) {
            baseActivity = (BaseActivity) getCurrentActivity();
        }
        return baseActivity;
    }

    public static Activity getCurrentActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public static void setApplication(Application application) {
        ActivityTracker.application = application;
    }

    public static void setBaseActivity(BaseActivity baseActivity) {
        baseActivityRef = new WeakReference<BaseActivity>(baseActivity);
    }

    public static void setCurrentActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public static void clear() {
        // Both activity setters must have run first, since the references are cleared without null
        // checks.
        application = null;
        activityRef.clear();
        activityRef = null;
        baseActivityRef.clear();
        baseActivityRef = null;
    }
}
