/*
 * Sends broadcast intents on to IntentListener objects through one shared dispatcher, built on
 * DeferredQueue and created on first use. WsReceiver calls getInstance().dispatch(intent, action).
 * dispatch gives drain a callback that calls onAction on each listener drain hands it.
 */
package com.brivanix.kuaiya.ws.base.receiver;

import android.content.Intent;

import app.queue.DeferredQueue;

/**
 * 事件分发器
 */
public class IntentEventDispatcher extends DeferredQueue<IntentEventDispatcher.IntentListener> {

    private static volatile IntentEventDispatcher instance;

    public static IntentEventDispatcher getInstance() {
        // The volatile field is read once into a local, so the common path does a single volatile
        // read and takes the lock only while no instance exists.
        IntentEventDispatcher result = instance;
        if (result == null) {
            synchronized (IntentEventDispatcher.class) {
                result = instance;
                if (result == null) {
                    result = new IntentEventDispatcher();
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

    public void dispatch(final Intent intent, final String action) {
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
