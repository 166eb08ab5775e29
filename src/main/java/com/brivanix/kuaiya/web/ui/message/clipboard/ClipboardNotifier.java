/*
 * Lazily creates one shared notifier that queues ChangeListener objects and tells them the
 * clipboard changed. notifyChanged hands drain a callback that casts each value it receives to
 * ChangeListener and calls onChanged.
 */
package com.brivanix.kuaiya.web.ui.message.clipboard;

import app.queue.DeferredQueue;

public class ClipboardNotifier extends DeferredQueue<ClipboardNotifier.ChangeListener> {

    private static volatile ClipboardNotifier instance;

    public static ClipboardNotifier getInstance() {
        ClipboardNotifier result = instance;
        if (result == null) {
            synchronized (ClipboardNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new ClipboardNotifier();
                    instance = result;
                }
            }
        }
        return result;
    }

    public interface ChangeListener {
        void onChanged();
    }

    @Override
    protected void onEmpty() {
        // Clearing the shared reference here makes the next getInstance call build a fresh
        // notifier, so listeners are not kept past an empty queue.
        instance = null;
    }

    public void notifyChanged() {
        drain(new Callback() {
            @Override
            public void accept(Object val) {
                ((ChangeListener) val).onChanged();
            }
        });
    }
}
