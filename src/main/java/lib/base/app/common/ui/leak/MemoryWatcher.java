package lib.base.app.common.ui.leak;

import app.log.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Watches objects that should soon be collected (destroyed fragments) and logs each one that is
 * still reachable five seconds and a GC later.
 */
public class MemoryWatcher {

    private static final String TAG = "MemoryWatcher";
    private static final ScheduledExecutorService CHECKER =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "memory-watcher");
                    t.setDaemon(true);
                    return t;
                }
            });

    public static void watch(Object target) {
        if (target == null || !Logger.enabled) {
            return;
        }
        final WeakReference<Object> ref = new WeakReference<>(target);
        final String name = target.getClass().getName() + "@"
                + Integer.toHexString(System.identityHashCode(target));
        CHECKER.schedule(new Runnable() {
            @Override
            public void run() {
                System.gc();
                if (ref.get() != null) {
                    Logger.e(TAG, "possible leak: " + name + " is still reachable");
                }
            }
        }, 5, TimeUnit.SECONDS);
    }
}
