package app.events.ui;

import app.queue.DeferredQueue;

/**
 * Central notifier for clear events.
 */
public class ClearNotifier extends DeferredQueue<ClearNotifier.ClearListener> {

    /**
     * Callback for clear events.
     * Implement this interface to receive clear events.
     */
    public interface ClearListener {
        /**
         * Called when a clear is requested.
         */
        public void onClear();
    }

    /**
     * Shared by every caller of getInstance; cleared by onEmpty.
     */
    private static volatile ClearNotifier instance;

    /**
     * Private constructor to enforce singleton usage.
     */
    private ClearNotifier() { }

    /**
     * Gets the singleton instance of the ClearNotifier.
     *
     * @return The shared ClearNotifier instance.
     */
    public static ClearNotifier getInstance() {
        // The private constructor makes this the only way to get an instance. The inner check
        // keeps creation to a single object.
        ClearNotifier result = instance;
        if (result == null) {
            synchronized (ClearNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new ClearNotifier();
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Clears the singleton reference when the queue is empty.
     */
    @Override
    protected void onEmpty() {
        // After this, the next getInstance call creates a new notifier.
        instance = null;
    }

    /**
     * Notifies all registered listeners that a clear was requested.
     */
    public void notifyClear() {
        // Uses drain, not drainOnMainThread. No payload is passed.
        drain(new Callback<ClearListener>() {
            @Override
            public void accept(ClearListener listener) {
                listener.onClear();
            }
        });
    }
}
