package com.brivanix.kuaiya.ws.base.receiver;

import android.content.Intent;

import app.queue.DeferredQueue;

/**
 * 事件分发器
 */
public class IntentEventDispatcher extends DeferredQueue<IntentEventDispatcher.IntentListener> {

    private static IntentEventDispatcher instance;

    public static IntentEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (IntentEventDispatcher.class) {
                if (instance == null) {
                    instance = new IntentEventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the singleton once the queue reports it is empty; the next getInstance builds a new
     * dispatcher.
     */
    @Override
    protected void onEmpty() {
        instance = null;
    }

    public void dispatch(final Intent intent, final String action) {
        // Each queued listener gets the intent and action via drain; when and how often is decided
        // by DeferredQueue.
        drain(new Callback<IntentListener>() {
            @Override
            public void accept(IntentListener e) {
                e.onAction(intent, action);
            }
        });
    }

    public interface IntentListener {
       void onAction(Intent intent, String action);
    }
}
