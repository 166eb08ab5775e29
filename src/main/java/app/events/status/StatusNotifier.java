package app.events.status;

import app.queue.DeferredQueue;

/**
 * Central notifier for status events across the application.
 */
public class StatusNotifier extends DeferredQueue<StatusNotifier.StatusListener> {

    /**
     * Callback for status messages.
     *
     * Implement this interface to receive status updates.
     */
    public interface StatusListener {
        /**
         * Called when a status message is emitted.
         *
         * @param status status message
         * @param enabled whether status updates are enabled
         */
        void onStatus(String status, boolean enabled);
    }

    /**
     * Shared by every caller of getInstance; cleared by onEmpty.
     */
    private static volatile StatusNotifier instance;

    /**
     * Gets the singleton instance of this notifier.
     *
     * @return shared notifier instance
     */
    public static StatusNotifier getInstance() {
        // The lock is taken only while no instance exists. The inner check keeps creation to a
        // single object.
        StatusNotifier result = instance;
        if (result == null) {
            synchronized (StatusNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new StatusNotifier();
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
     * Notifies all registered listeners with the given status message.
     *
     * @param status status message to emit
     * @param enabled whether status updates are enabled
     */
    public void notifyStatus(final String status, final boolean enabled) {
        // Uses drain rather than drainOnMainThread. Both arguments are final so the anonymous
        // callback can capture them unchanged for every listener.
        drain(new Callback<StatusListener>() {
            @Override
            public void accept(StatusListener listener) {
                listener.onStatus(status, enabled);
            }
        });
    }
}
