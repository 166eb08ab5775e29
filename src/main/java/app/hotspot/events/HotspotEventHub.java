/*
 * Lazily created singleton that passes each old/new integer change to the queued ChangeListeners
 * through drain. onEmpty clears the singleton, so the next getInstance builds a fresh hub.
 */
package app.hotspot.events;

import app.queue.DeferredQueue;

public class HotspotEventHub extends DeferredQueue<HotspotEventHub.ChangeListener> {
    private static volatile HotspotEventHub instance = null;

    public static HotspotEventHub getInstance() {
        HotspotEventHub result = instance;
        if (result == null) {
            synchronized (HotspotEventHub.class) {
                result = instance;
                if (result == null) {
                    result = new HotspotEventHub();
                    instance = result;
                }
            }
        }
        return result;
    }

    @Override
    protected void onEmpty() {
        instance = null;
    }

    public void notifyChange(final int oldValue, final int newValue) {
        // oldValue and newValue are final so that the anonymous callback can capture them and hand
        // the same pair to every listener.
        drain(new DeferredQueue.Callback() {
            @Override
            public void accept(Object listener) {
                ((ChangeListener) listener).onChange(oldValue, newValue);
            }
        });
    }

    public interface ChangeListener {
        void onChange(int oldValue, int newValue);
    }
}
