package com.brivanix.kuaiya.web.ui.discover;

import android.content.Intent;

import app.feature.LogUtil;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

/**
 * The recommended app, opened from the gift entry of the lists when no ad is ready.
 */
public class DiscoverActivity extends BaseActivity {

    public static void start(BaseActivity activity, int animType, String source) {
        LogUtil.logTagged("discover_enter", source);
        activity.startActivityWithAnim(new Intent(activity, DiscoverActivity.class), animType);
    }

    @Override
    protected void initViews() {
        TitleView titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discover;
    }
}
