/*
 * A lazily created singleton that queues language-change listeners in its DeferredQueue base and
 * delivers a change to them through drain, passing along whether right-to-left layout flipped.
 */
package com.brivanix.kuaiya.web.ui.multiLanguage;

import app.queue.DeferredQueue;

public class LanguageChangeNotifier extends DeferredQueue<LanguageChangeNotifier.LanguageChangeListener> {
    private static volatile LanguageChangeNotifier instance;

    public static LanguageChangeNotifier getInstance() {
        // Double-checked locking: the volatile field is read once into a local, and the lock is
        // taken only while no instance exists.
        LanguageChangeNotifier result = instance;
        if (result == null) {
            synchronized (LanguageChangeNotifier.class) {
                result = instance;
                if (result == null) {
                    result = new LanguageChangeNotifier();
                    instance = result;
                }
            }
        }
        return result;
    }

    @Override
    protected void onEmpty() {
        // Clearing the singleton here means the next getInstance call builds a fresh notifier.
        instance = null;
    }

    public void notifyLanguageChanged(final boolean isRtlChanged) {
        drain(new DeferredQueue.Callback() {
            @Override
            public void accept(Object listener) {
                ((LanguageChangeListener) listener).onLanguageChanged(isRtlChanged);
            }
        });
    }

    public interface LanguageChangeListener {
        void onLanguageChanged(boolean isRtlChanged);
    }
}
