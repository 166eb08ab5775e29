/*
 * Reads the inbox category position from the launching intent, logs a type name for it, and lets
 * the wrapper activity host one fragment chosen by that position. Position 1 gets the image
 * fragment, 5 the zip tab fragment, and every other value the media fragment.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail;

import android.content.Intent;

import app.feature.LogUtil;

import com.brivanix.kuaiya.web.ui.inbox.detail.image.InboxImageFragment;
import com.brivanix.kuaiya.web.ui.inbox.detail.media.InboxMediaFragment;
import com.brivanix.kuaiya.web.ui.inbox.detail.media.zip.InboxZipTabFragment;
import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

/**
 * 收件箱详情页
 */
public class InboxDetailActivity extends FragmentWrapperActivity {
    private int inboxPos;

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // A missing extra gives 0, which selects the media fragment and is logged as "all".
        inboxPos = intent.getIntExtra("intent_data_inbox_pos", 0);
        LogUtil.logTagged("inbox_goto_detail_type", getTypeName(inboxPos));
        // inboxPos is assigned before the base initialisation runs, so it is already set whenever
        // createFragment or getFragmentTag read it.
        super.initViews();
    }

    @Override
    protected BaseFragment createFragment() {
        if (inboxPos == 1) {
            return new InboxImageFragment();
        } else if (inboxPos == 5) {
            return new InboxZipTabFragment();
        } else {
            return new InboxMediaFragment();
        }
    }

    @Override
    protected String getFragmentTag() {
        // The tags follow the same branches as createFragment, so each position's tag names the
        // fragment created for it.
        if (inboxPos == 1) {
            return "InboxImageFragment";
        } else if (inboxPos == 5) {
            return "InboxZipTabFragment";
        } else {
            return "InboxMediaFragment";
        }
    }

    private String getTypeName(int inboxPos) {
        // Used only for the log entry; positions 1 to 7 get their own name and anything else,
        // including 0, gets "all".
        switch (inboxPos) {
            case 1:
                return "image";
            case 2:
                return "audio";
            case 3:
                return "video";
            case 4:
                return "document";
            case 5:
                return "zip";
            case 6:
                return "apk";
            case 7:
                return "other";
            default:
                return "all";
        }
    }
}
