/*
 * Base Activity that records itself in ActivityTracker as the current BaseActivity when it is
 * created and on every resume. On legacy systems it returns the application's resources from
 * getResources.
 */
package com.brivanix.kuaiya.ws.component.activity;

import android.content.res.Resources;
import android.os.Bundle;

import app.layout.AndroidVersion;

import com.brivanix.kuaiya.ws.component.activity.listener.BaseListenerActivity;

/**
 * Activity基类
 */
public abstract class BaseActivity extends BaseListenerActivity {

    // 旧版本系统上使用Application的资源
    @Override
    public Resources getResources() {
        return AndroidVersion.isLegacyVersion() ? getApplicationContext().getResources() : super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Recorded before super.onCreate, so code in the parent onCreate chain, such as
            // onAfterCreate, already finds this activity through ActivityTracker. Failures are
            // only printed, so creation goes on.
            ActivityTracker.setBaseActivity(BaseActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded again on each resume, so the tracker points at the foreground activity after
        // the user returns from another one.
        ActivityTracker.setBaseActivity(BaseActivity.this);
    }
}
