/*
 * Defers a loader refresh until the activity is resumed. onCreate marks a refresh as pending and
 * calls the onRefresh hook, and the next onResume runs that pending refresh once on whatever
 * loader is set by then. onDestroy clears the flag, cancels the loader and passes it to
 * ReleaseUtil.
 */
package com.brivanix.kuaiya.ws.component.activity.refresh;

import android.os.Bundle;

import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;

import lib.shared.base.kit.res.util.ReleaseUtil;
import lib.shared.base.kit.util.concurrent.task.RefreshLoader;

public abstract class BaseRefreshActivity extends BaseUiActivity {

    protected RefreshLoader<?> loader;

    protected boolean needRefresh;

    private void dispatchPendingRefresh() {
        if (needRefresh) {
            // The flag is cleared before refreshing, so later resumes do nothing unless a subclass
            // sets needRefresh again.
            needRefresh = false;
            RefreshLoader<?> loader = this.loader;
            if (loader != null) {
                loader.refresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needRefresh = true;
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        needRefresh = false;
        RefreshLoader<?> loader = this.loader;
        if (loader != null) {
            loader.cancel();
        }
        ReleaseUtil.release(this.loader);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatchPendingRefresh();
    }

    protected void onRefresh() {
    }
}
