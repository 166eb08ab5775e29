package app.events.core;

import app.queue.DeferredQueue;

/**
 * Central notifier for integer-value updates across the application.
 */
public class IntNotifier extends DeferredQueue<IntNotifier.IntListener> {

    /**
     * Callback for integer updates.
     */
    public interface IntListener {
        /**
         * Called with an updated integer value.
         *
         * @param value new integer value
         */
        void onInt(int value);
    }

    /**
     * Shared by every caller of getInstance; reset to null by onEmpty.
     */
    private static volatile IntNotifier instance;

    /**
     * Gets the singleton instance of this notifier.
     *
     * @return shared instance
     */
    public static IntNotifier getInstance() {
        // The first check skips the lock once an instance exists. The second check inside the lock
        // stops two threads from each creating one.
        IntNotifier result = instance;
        if (result == null) {
            synchronized (IntNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new IntNotifier();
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
        // After this, the next getInstance call builds a new notifier rather than returning this
        // one.
        instance = null;
    }

    /**
     * Notifies all registered listeners with a new integer value.
     *
     * @param value integer value
     */
    public void notifyInt(int value) {
        // Uses drain, not drainOnMainThread. The value is captured per call, so each listener
        // receives the same int.
        drain(new Callback<IntListener>() {
            @Override
            public void accept(IntListener listener) {
                listener.onInt(value);
            }
        });
    }
}
