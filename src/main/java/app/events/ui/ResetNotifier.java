package app.events.ui;

import app.queue.DeferredQueue;

/**
 * Central notifier for reset events.
 */
public class ResetNotifier extends DeferredQueue<ResetNotifier.ResetListener> {

    /**
     * Callback for reset events.
     * Implement this interface to receive reset events.
     */
    public interface ResetListener {
        /**
         * Called when a reset is requested.
         */
        public void onReset();
    }

    /**
     * Shared by every caller of getInstance; cleared by onEmpty.
     */
    private static volatile ResetNotifier instance;

    /**
     * Private constructor to enforce singleton usage.
     */
    private ResetNotifier() { }

    /**
     * Gets the singleton instance of the ResetNotifier.
     *
     * @return The shared ResetNotifier instance.
     */
    public static ResetNotifier getInstance() {
        // The private constructor makes this the only way to get an instance. The inner check
        // keeps creation to a single object.
        ResetNotifier result = instance;
        if (result == null) {
            synchronized (ResetNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new ResetNotifier();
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
     * Notifies all registered listeners that a reset was requested.
     */
    public void notifyReset() {
        // Uses drain, not drainOnMainThread. No payload is passed.
        drain(new Callback<ResetListener>() {
            @Override
            public void accept(ResetListener listener) {
                listener.onReset();
            }
        });
    }
}
