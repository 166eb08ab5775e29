package app.hotspot.events;

import app.queue.DeferredQueue;

public class HotspotEventHub extends DeferredQueue<HotspotEventHub.ChangeListener> {
    private static HotspotEventHub instance = null;

    public static HotspotEventHub getInstance() {
        if (instance == null) {
            synchronized (HotspotEventHub.class) {
                if (instance == null) {
                    instance = new HotspotEventHub();
                }
            }
        }
        return instance;
    }

    @Override
    protected void onEmpty() {
        instance = null;
    }

    public void notifyChange(final int oldValue, final int newValue) {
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
