package app.events.ui;

import app.queue.DeferredQueue;

/**
 * Central notifier for action events.
 */
public class ActionNotifier extends DeferredQueue<ActionNotifier.ActionListener> {

    /**
     * Callback for action events.
     * Implement this interface to receive action events.
     */
    public interface ActionListener {
        /**
         * Called when the action is triggered.
         */
        public void onAction();
    }

    /**
     * Shared by every caller of getInstance; cleared by onEmpty.
     */
    private static volatile ActionNotifier instance;

    /**
     * Private constructor to enforce singleton usage.
     */
    private ActionNotifier() { }

    /**
     * Gets the singleton instance of the ActionNotifier.
     *
     * @return The shared ActionNotifier instance.
     */
    public static ActionNotifier getInstance() {
        // The private constructor makes this the only way to get an instance. The inner check
        // keeps creation to a single object.
        ActionNotifier result = instance;
        if (result == null) {
            synchronized (ActionNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new ActionNotifier();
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
     * Notifies all registered listeners that the action was triggered.
     */
    public void notifyAction() {
        // Uses drain, not drainOnMainThread. No payload is passed.
        drain(new Callback<ActionListener>() {
            @Override
            public void accept(ActionListener listener) {
                listener.onAction();
            }
        });
    }
}
