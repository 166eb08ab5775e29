package app.hotspot.events;

import app.queue.DeferredQueue;

public class ToggleEventHub extends DeferredQueue<ToggleEventHub.ToggleListener> {
    private static ToggleEventHub instance = null;

    public static ToggleEventHub getInstance() {
        if (instance == null) {
            synchronized (ToggleEventHub.class) {
                if (instance == null) {
                    instance = new ToggleEventHub();
                }
            }
        }
        return instance;
    }

    @Override
    protected void onEmpty() {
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
