/*
 * Hosts the archive list on the left and the unzipped list on the right, with no middle tab. A
 * successful extraction in the left tab marks the new folder in the right tab, refreshes it and
 * switches to it. An intent flag can open straight on the right tab.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip;

import android.app.Activity;
import android.content.Intent;

import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.titletab.PreviewTitleTabFragment;

public class InboxZipTabFragment extends PreviewTitleTabFragment {

    /**
     * False unless initIntentData has already run and the intent asked for the unzipped tab.
     */
    private boolean gotoUnzip;

    @Override
    protected BaseFragment createLeftFragment() {
        return new InboxZipFragment();
    }

    @Override
    protected BaseFragment createRightFragment() {
        return new InboxUnzipFragment();
    }

    @Override
    protected BaseFragment createMiddleFragment() {
        return null;
    }

    public void onUnzipSucceeded(String targetFolderUrl) {
        ((InboxUnzipFragment) getRightFragment()).setUnzipSuccess(targetFolderUrl);
        ((InboxUnzipFragment) getRightFragment()).refresh();
        selectRightTab();
    }

    @Override
    public void initViews() {
        if (gotoUnzip) {
            // Only the title tabs are set up here before switching straight to the right tab;
            // super.initViews is not called.
            initTitleTabView();
            selectRightTab();
        } else {
            super.initViews();
        }
    }

    @Override
    public void initIntentData() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                gotoUnzip = intent.getBooleanExtra("intent_data_goto_unzip", false);
            }
        }
    }

}
