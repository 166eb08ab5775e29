package app.events.done;

import app.queue.DeferredQueue;

/**
 * Central notifier for completion events across the application.
 */
public class DoneNotifier extends DeferredQueue<DoneNotifier.DoneListener> {

    /**
     * Callback for completion events.
     */
    public interface DoneListener {
        /**
         * Called when the operation completes.
         */
        void onDone();
    }

    /**
     * Shared by every caller of getInstance; cleared by onEmpty.
     */
    private static volatile DoneNotifier instance;

    /**
     * Gets the singleton instance of this notifier.
     *
     * @return shared instance
     */
    public static DoneNotifier getInstance() {
        // The lock is taken only while no instance exists. The inner check keeps creation to a
        // single object.
        DoneNotifier local = instance;
        if (local == null) {
            synchronized (DoneNotifier.class) {
                local = instance;
                if (local == null) {
                    local = new DoneNotifier();
                    instance = local;
                }
            }
        }
        return local;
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
     * Notifies all registered listeners that the operation completed.
     */
    public void notifyDone() {
        // Uses drain, not drainOnMainThread. No payload is passed.
        drain(new Callback<DoneListener>() {
            @Override
            public void accept(DoneListener listener) {
                listener.onDone();
            }
        });
    }
}
