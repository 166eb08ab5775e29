/*
 * Adds to the refresh fragment a TaskRegistry that is created on first use through
 * getEventListenerProxy. An initListeners hook runs right after the view is created. On destroy,
 * cancelAll is called only if the registry was ever created.
 */
package com.brivanix.kuaiya.ws.component.fragment.listener;

import android.os.Bundle;
import android.view.View;

import app.data.TaskRegistry;

import com.brivanix.kuaiya.ws.component.fragment.refresh.BaseRefreshFragment;

public abstract class BaseListenerFragment extends BaseRefreshFragment {

    private TaskRegistry taskRegistry;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (taskRegistry != null) {
                taskRegistry.cancelAll();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected void initListeners() {
    }

    protected TaskRegistry getEventListenerProxy() {
        // Checked again under the instance lock, so two threads racing here end up with one
        // registry.
        if (taskRegistry == null) {
            synchronized (this) {
                if (taskRegistry == null) {
                    taskRegistry = new TaskRegistry();
                }
            }
        }
        return taskRegistry;
    }


}
