/*
 * Activity base that owns a TaskRegistry for its subclasses, created on first use. It calls the
 * onAfterCreate hook at the end of onCreate and cancels everything in the registry in onDestroy.
 */
package com.brivanix.kuaiya.ws.component.activity.listener;

import android.os.Bundle;

import app.data.TaskRegistry;

import com.brivanix.kuaiya.ws.component.activity.refresh.BaseRefreshActivity;

/**
 * 监听队列Activity基类
 */
public abstract class BaseListenerActivity extends BaseRefreshActivity {
    private TaskRegistry eventListenerProxy;

    protected TaskRegistry getEventListenerProxy() {
        if (eventListenerProxy == null) {
            // Double-checked creation on this activity's lock; the registry exists only after the
            // first getEventListenerProxy call.
            synchronized (this) {
                if (eventListenerProxy == null) {
                    eventListenerProxy = new TaskRegistry();
                }
            }
        }
        return eventListenerProxy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the whole super.onCreate chain, so a subclass can override this hook for
        // setup that needs the activity already created.
        onAfterCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The null check skips cancelling when no registry was ever requested, and the catch
            // lets onDestroy finish even if cancelAll throws.
            if(null !=eventListenerProxy){
                eventListenerProxy.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    protected void onAfterCreate() {

    }
}
