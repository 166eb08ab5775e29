package app;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. The application sets it
 * once at start through init.
 */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    /** True once init has run. */
    public static volatile boolean initialized;
    /** Whether the app installs its own uncaught-exception handler. */
    public static boolean handleCrashes = true;
    /** Whether server calls go to the fallback API address instead of the main one. */
    public static boolean useFallbackApi;

    private Context context;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean useFallbackApi) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppContext.useFallbackApi = useFallbackApi;
        initialized = true;
    }

    public Context getContext() {
        return context;
    }
}
