package app.events.ui;

import app.queue.DeferredQueue;

/**
 * Central notifier for label updates.
 */
public class LabelNotifier extends DeferredQueue<LabelNotifier.LabelListener> {

    /**
     * Callback for label updates.
     * Implement this interface to receive label changes.
     */
    public interface LabelListener {
        /**
         * Called when the label value changes.
         *
         * @param label new label value
         */
        public void onLabel(String label);
    }

    /**
     * Shared by every caller of getInstance; cleared by onEmpty.
     */
    private static volatile LabelNotifier instance;

    /**
     * Private constructor to enforce singleton usage.
     */
    private LabelNotifier() { }

    /**
     * Gets the singleton instance of the LabelNotifier.
     *
     * @return The shared LabelNotifier instance.
     */
    public static LabelNotifier getInstance() {
        // The private constructor makes this the only way to get an instance. The inner check
        // keeps creation to a single object.
        LabelNotifier result = instance;
        if (result == null) {
            synchronized (LabelNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new LabelNotifier();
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
     * Notifies all registered listeners with the new label value.
     *
     * @param label The updated label value.
     */
    public void notifyLabel(final String label) {
        // Uses drain. The same label string reaches every listener.
        drain(new Callback<LabelListener>() {
            @Override
            public void accept(LabelListener listener) {
                listener.onLabel(label);
            }
        });
    }
}
