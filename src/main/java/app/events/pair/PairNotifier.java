package app.events.pair;

import app.queue.DeferredQueue;
import app.server.handler.auth.ClientInfo;

/**
 * Central notifier for pairing lifecycle updates.
 */
public class PairNotifier extends DeferredQueue<PairNotifier.PairListener> {

    /**
     * Callback for pairing handshake updates.
     */
    public interface PairListener {
        /**
         * The same PairCallback object is handed to every listener. Its onFirst and onSecond steps
         * are driven by whoever receives it.
         */
        void onPair(ClientInfo clientInfo, PairCallback callback);
        void onEnabled(boolean enabled);
    }

    /**
     * Pairing step interface for two-step confirmation flows.
     */
    public interface PairCallback {
        /**
         * Called when the first step completes.
         */
        void onFirst();

        /**
         * Called when the second step completes.
         */
        void onSecond();
    }

    /**
     * Shared by every caller of getInstance; cleared by onEmpty.
     */
    private static volatile PairNotifier instance;

    /**
     * Gets the singleton instance of this notifier.
     *
     * @return shared instance
     */
    public static PairNotifier getInstance() {
        // The lock is taken only while no instance exists. The inner check keeps creation to a
        // single object.
        PairNotifier result = instance;
        if (result == null) {
            synchronized (PairNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new PairNotifier();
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
     * Notifies all registered listeners that a pairing handshake is in progress.
     *
     * @param info client information
     * @param callback pairing step callback
     */
    public void notifyPair(final ClientInfo info, final PairCallback callback) {
        // Delivered through drainOnMainThread. The info and callback references are shared, not
        // copied, across listeners.
        drainOnMainThread(new Callback<PairListener>() {
            @Override
            public void accept(PairListener listener) {
                listener.onPair(info, callback);
            }
        });
    }

    /**
     * Notifies all registered listeners that pairing availability changed.
     *
     * @param enabled enabled flag
     */
    public void notifyEnabled(final boolean enabled) {
        // Delivered through drainOnMainThread, like notifyPair.
        drainOnMainThread(new Callback<PairListener>() {
            @Override
            public void accept(PairListener listener) {
                listener.onEnabled(enabled);
            }
        });
    }
}
