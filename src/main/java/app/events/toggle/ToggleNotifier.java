package app.events.toggle;

import app.queue.DeferredQueue;

/**
 * Central notifier for enable/disable toggle updates.
 */
public class ToggleNotifier extends DeferredQueue<ToggleNotifier.ToggleListener> {

    /**
     * Callback for toggle updates.
     */
    public interface ToggleListener {
        /**
         * Called with the current enabled state.
         *
         * @param enabled enabled flag
         */
        void onEnabled(boolean enabled);
    }

    /**
     * Shared by every caller of getInstance; cleared by onEmpty.
     */
    private static volatile ToggleNotifier instance;

    /**
     * Gets the singleton instance of this notifier.
     *
     * @return shared instance
     */
    public static ToggleNotifier getInstance() {
        // The lock is taken only while no instance exists. The inner check keeps creation to a
        // single object.
        ToggleNotifier result = instance;
        if (result == null) {
            synchronized (ToggleNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new ToggleNotifier();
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
     * Notifies all registered listeners that an enable/disable toggle changed.
     *
     * @param enabled enabled flag
     */
    public void notifyEnabled(final boolean enabled) {
        // Delivered through drainOnMainThread. Every listener gets the same flag captured at call
        // time.
        drainOnMainThread(new Callback<ToggleListener>() {
            @Override
            public void accept(ToggleListener listener) {
                listener.onEnabled(enabled);
            }
        });
    }
}
