package app.events.message;

import app.queue.DeferredQueue;

/**
 * Central notifier for message-level events across the application.
 * Listeners can opt-in to only the callbacks they care about.
 */
public class MessageNotifier extends DeferredQueue<MessageNotifier.MessageListener> {

    /**
     * Callback for message events.
     *
     * Override only the events you care about.
     */
    public static class MessageListener {
        /**
         * Called when message handling starts.
         */
        public void onStarted() {
            // default no-op for selective overrides
        }

        /**
         * Called when a message is emitted.
         *
         * @param message message text
         * @param enabled whether message handling is enabled
         */
        public void onMessage(String message, boolean enabled) {
            // default no-op for selective overrides
        }
    }

    /**
     * Shared by every caller of getInstance; cleared by onEmpty.
     */
    private static volatile MessageNotifier instance;

    /**
     * Gets the singleton instance of this notifier.
     *
     * @return shared notifier instance
     */
    public static MessageNotifier getInstance() {
        // The lock is taken only while no instance exists. The inner check keeps creation to a
        // single object.
        MessageNotifier result = instance;
        if (result == null) {
            synchronized (MessageNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new MessageNotifier();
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
     * Notifies all registered listeners that message handling started.
     */
    public void notifyStarted() {
        // MessageListener is a class with no-op defaults, so listeners that do not override
        // onStarted see nothing.
        drain(new Callback<MessageListener>() {
            @Override
            public void accept(MessageListener listener) {
                listener.onStarted();
            }
        });
    }

    /**
     * Notifies all registered listeners with the given message.
     *
     * @param message message text
     * @param enabled whether message handling is enabled
     */
    public void notifyMessage(final String message, final boolean enabled) {
        // Uses drain. The message and flag are captured once and passed unchanged to each
        // listener.
        drain(new Callback<MessageListener>() {
            @Override
            public void accept(MessageListener listener) {
                listener.onMessage(message, enabled);
            }
        });
    }
}
