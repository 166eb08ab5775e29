/*
 * Posts runnables to the main thread through a Handler built on the app context's main looper.
 * getHandler creates it lazily and rebuilds it whenever the weak reference has been cleared.
 */
package app.concurrent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.AppContext;

import java.lang.ref.WeakReference;

public class MainHandler {
    private static WeakReference<Handler> handlerRef;

    private static Handler getHandler() {
        if(handlerRef == null || handlerRef.get() == null) {
            Context context = AppContext.getInstance().getContext();
            if (context != null) {
                Looper mainLooper = context.getMainLooper();
                handlerRef = new WeakReference<Handler>(new Handler(mainLooper));
            }
        }
        return handlerRef != null ? handlerRef.get() : null;
    }

    public static void post(final Runnable r) {
        Handler handler = getHandler();
        // With no context yet there is no handler, so the runnable is dropped rather than queued.
        if(handler != null) {
            handler.post(r);
        }
    }

    public static void postDelayed(final Runnable r, long delayMillis) {
        Handler handler = getHandler();
        if(handler != null) {
            handler.postDelayed(r, delayMillis);
        }
    }
}
