package com.brivanix.kuaiya.ws.component.fragment.refresh;

import android.os.Bundle;
import android.view.View;

import app.handler.throttle.DebounceHandler;

import com.brivanix.kuaiya.ws.component.fragment.DmBaseFragment;

public abstract class BaseRefreshFragment extends DmBaseFragment {

    protected DebounceHandler<?> refreshHandler;

    /**
     * Set when a refresh is asked for before the view exists; it runs once the view is created.
     */
    protected boolean hasPendingRefresh;

    protected boolean isViewCreated;

    /**
     * Runs the refresh handler, or waits for the view when it does not exist yet.
     */
    public void refresh() {
        if (isViewCreated && refreshHandler != null) {
            refreshHandler.scheduleRun();
        } else {
            hasPendingRefresh = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        if (hasPendingRefresh) {
            hasPendingRefresh = false;
            if (refreshHandler != null) {
                refreshHandler.scheduleRun();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hasPendingRefresh = false;
        if (refreshHandler != null) {
            refreshHandler.cancel();
        }
    }
}
