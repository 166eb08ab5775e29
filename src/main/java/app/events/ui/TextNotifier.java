package app.events.ui;

import app.queue.DeferredQueue;

/**
 * Central notifier for text updates.
 */
public class TextNotifier extends DeferredQueue<TextNotifier.TextListener> {

    /**
     * Callback for text updates.
     * Implement this interface to receive text changes.
     */
    public interface TextListener {
        /**
         * Called when the text value changes.
         *
         * @param text new text value
         */
        public void onText(String text);
    }

    /**
     * Shared by every caller of getInstance; cleared by onEmpty.
     */
    private static volatile TextNotifier instance;

    /**
     * Private constructor to enforce singleton usage.
     */
    private TextNotifier() { }

    /**
     * Gets the singleton instance of the TextNotifier.
     *
     * @return The shared TextNotifier instance.
     */
    public static TextNotifier getInstance() {
        // The private constructor makes this the only way to get an instance. The inner check
        // keeps creation to a single object.
        TextNotifier result = instance;
        if (result == null) {
            synchronized (TextNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new TextNotifier();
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
     * Notifies all registered listeners with the new text value.
     *
     * @param text The updated text value.
     */
    public void notifyText(final String text) {
        // Uses drain. The same text reaches every listener.
        drain(new Callback<TextListener>() {
            @Override
            public void accept(TextListener listener) {
                listener.onText(text);
            }
        });
    }
}
