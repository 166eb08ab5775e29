package app.events.ui;

import app.queue.DeferredQueue;

/**
 * Central notifier for status UI updates.
 *
 * <p>Use {@link StatusUiListener} for full events or extend it to target a single update.
 */
public class StatusUiNotifier extends DeferredQueue<StatusUiNotifier.StatusUiListener> {

    /**
     * Callback for status UI updates.
     *
     * <p>Override only the methods you need when subscribing to all UI updates.
     */
    public static class StatusUiListener {
        /**
         * Called when the UI should reset to an idle state.
         */
        public void onReady() {
            // default no-op
        }

        /**
         * Called when a background task starts or stops.
         *
         * @param active true when background work is running
         */
        public void onActive(boolean active) {
            // default no-op
        }

        /**
         * Called when the main panel should be toggled.
         *
         * @param visible true to show the status panel, false to hide it
         */
        public void onVisible(boolean visible) {
            // default no-op
        }

        /**
         * Called when progress should be updated.
         *
         * @param percent progress percentage
         * @param total label describing remaining work
         */
        public void onProgress(int percent, String total) {
            // default no-op
        }

        /**
         * Called when a pending search should be canceled.
         */
        public void onCancel() {
            // default no-op
        }

        /**
         * Called when a search completes.
         */
        public void onFinish() {
            // default no-op
        }
    }

    /**
     * Shared by every caller of getInstance; cleared by onEmpty.
     */
    private static volatile StatusUiNotifier instance;

    /**
     * Private constructor to enforce singleton usage.
     */
    private StatusUiNotifier() { }

    /**
     * Gets the singleton instance of the StatusUiNotifier.
     *
     * @return The shared StatusUiNotifier instance.
     */
    public static StatusUiNotifier getInstance() {
        // The private constructor makes this the only way to get an instance. The inner check
        // keeps creation to a single object.
        StatusUiNotifier result = instance;
        if (result == null) {
            synchronized (StatusUiNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new StatusUiNotifier();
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
     * Notifies all registered listeners to reset to an idle state.
     */
    public void notifyReady() {
        // Every StatusUiNotifier event goes through drainOnMainThread. StatusUiListener has no-op
        // defaults, so a listener may override only one method.
        drainOnMainThread(new Callback<StatusUiListener>() {
            @Override
            public void accept(StatusUiListener listener) {
                listener.onReady();
            }
        });
    }

    /**
     * Notifies all registered listeners of background task activity changes.
     *
     * @param active Whether the background task is running.
     */
    public void notifyActive(final boolean active) {
        // The flag is captured once, so all listeners see the same value.
        drainOnMainThread(new Callback<StatusUiListener>() {
            @Override
            public void accept(StatusUiListener listener) {
                listener.onActive(active);
            }
        });
    }

    /**
     * Notifies all registered listeners of panel visibility changes.
     *
     * @param visible Whether the status panel should be shown.
     */
    public void notifyVisible(final boolean visible) {
        // The visibility flag is captured once, so all listeners see the same value.
        drainOnMainThread(new Callback<StatusUiListener>() {
            @Override
            public void accept(StatusUiListener listener) {
                listener.onVisible(visible);
            }
        });
    }

    /**
     * Notifies all registered listeners of progress updates.
     *
     * @param percent The updated progress percentage.
     * @param total The total/remaining progress label.
     */
    public void notifyProgress(final int percent, final String total) {
        // The percent and label are passed as given. No range check is made on percent here.
        drainOnMainThread(new Callback<StatusUiListener>() {
            @Override
            public void accept(StatusUiListener listener) {
                listener.onProgress(percent, total);
            }
        });
    }

    /**
     * Notifies all registered listeners to cancel pending searches.
     */
    public void notifyCancel() {
        // Carries no payload; listeners that do not override onCancel ignore it.
        drainOnMainThread(new Callback<StatusUiListener>() {
            @Override
            public void accept(StatusUiListener listener) {
                listener.onCancel();
            }
        });
    }

    /**
     * Notifies all registered listeners that a search completed.
     */
    public void notifyFinish() {
        // Carries no payload; listeners that do not override onFinish ignore it.
        drainOnMainThread(new Callback<StatusUiListener>() {
            @Override
            public void accept(StatusUiListener listener) {
                listener.onFinish();
            }
        });
    }
}
