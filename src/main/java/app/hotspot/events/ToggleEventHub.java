/*
 * Lazily created singleton that passes an on/off flag to every queued ToggleListener through
 * drain, built the same way as HotspotEventHub.
 */
package app.hotspot.events;

import app.queue.DeferredQueue;

public class ToggleEventHub extends DeferredQueue<ToggleEventHub.ToggleListener> {
    private static volatile ToggleEventHub instance = null;

    /**
     * The local result saves a second volatile read on the common path where the hub already
     * exists.
     */
    public static ToggleEventHub getInstance() {
        ToggleEventHub result = instance;
        if (result == null) {
            synchronized (ToggleEventHub.class) {
                result = instance;
                if (result == null) {
                    result = new ToggleEventHub();
                    instance = result;
                }
            }
        }
        return result;
    }

    @Override
    protected void onEmpty() {
        // After this, getInstance creates a new hub instead of returning this one.
        instance = null;
    }

    public void notifyToggle(final boolean enabled) {
        drain(new DeferredQueue.Callback() {
            @Override
            public void accept(Object listener) {
                ((ToggleListener) listener).onToggle(enabled);
            }
        });
    }

    public interface ToggleListener {
        void onToggle(boolean enabled);
    }
}
