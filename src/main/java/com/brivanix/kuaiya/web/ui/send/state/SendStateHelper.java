package com.brivanix.kuaiya.web.ui.send.state;

import app.queue.DeferredQueue;

/**
 * Tells the send screens that the files on the device changed (deleted, made, received), so they
 * reload their lists.
 */
public class SendStateHelper extends DeferredQueue<SendStateHelper.StateListener> {
    public static final SendStateHelper instance = new SendStateHelper();

    public static void refreshState() {
        instance.drainOnMainThread(new DeferredQueue.Callback<StateListener>() {
            @Override
            public void accept(StateListener listener) {
                listener.onStateChanged();
            }
        });
    }

    public interface StateListener {
        void onStateChanged();
    }
}
