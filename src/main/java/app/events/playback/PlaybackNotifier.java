package app.events.playback;

import app.queue.DeferredQueue;

/**
 * Central notifier for playback lifecycle events.
 */
public class PlaybackNotifier extends DeferredQueue<PlaybackNotifier.PlaybackListener> {

    /**
     * Callback for playback lifecycle updates.
     */
    public interface PlaybackListener {
        /**
         * Called when playback starts.
         */
        void onStart();

        /**
         * Called when playback pauses.
         */
        void onPause();

        /**
         * Called when playback stops.
         */
        void onStop();

        /**
         * Called when playback resumes.
         */
        void onResume();
    }

    /**
     * Shared by every caller of getInstance; cleared by onEmpty.
     */
    private static volatile PlaybackNotifier instance;

    /**
     * Gets the singleton instance of this notifier.
     *
     * @return shared instance
     */
    public static PlaybackNotifier getInstance() {
        // The lock is taken only while no instance exists. The inner check keeps creation to a
        // single object.
        PlaybackNotifier result = instance;
        if (result == null) {
            synchronized (PlaybackNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new PlaybackNotifier();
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
        // Once emptied, this notifier is dropped and a later getInstance returns a fresh one.
        instance = null;
    }

    /**
     * Notifies all registered listeners that playback resumed.
     */
    public void notifyResume() {
        // All four playback events go through drainOnMainThread, unlike the plain drain used by
        // most other notifiers.
        drainOnMainThread(new Callback<PlaybackListener>() {
            @Override
            public void accept(PlaybackListener listener) {
                listener.onResume();
            }
        });
    }

    /**
     * Notifies all registered listeners that playback paused.
     */
    public void notifyPause() {
        drainOnMainThread(new Callback<PlaybackListener>() {
            @Override
            public void accept(PlaybackListener listener) {
                listener.onPause();
            }
        });
    }

    /**
     * Notifies all registered listeners that playback stopped.
     */
    public void notifyStop() {
        drainOnMainThread(new Callback<PlaybackListener>() {
            @Override
            public void accept(PlaybackListener listener) {
                listener.onStop();
            }
        });
    }

    /**
     * Notifies all registered listeners that playback started.
     */
    public void notifyStart() {
        // The order of onStart, onPause, onResume and onStop is set by the callers. This class
        // only forwards each event.
        drainOnMainThread(new Callback<PlaybackListener>() {
            @Override
            public void accept(PlaybackListener listener) {
                listener.onStart();
            }
        });
    }
}
