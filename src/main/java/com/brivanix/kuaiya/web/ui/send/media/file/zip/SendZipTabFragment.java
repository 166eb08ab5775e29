/*
 * Hosts two tabs, archives on the left and unzipped output on the right, with no middle tab.
 * showUnzipResult passes the output path to the right fragment, refreshes it and switches to that
 * tab. An intent extra decides whether the view starts on the right tab.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip;

import android.app.Activity;
import android.content.Intent;

import com.brivanix.kuaiya.web.ui.send.media.file.zip.unzip.SendUnZipFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.titletab.PreviewTitleTabFragment;

public class SendZipTabFragment extends PreviewTitleTabFragment {

    /**
     * Read in initIntentData, which has to run before initViews for the right tab to open first.
     */
    private boolean gotoUnzip;

    @Override
    protected BaseFragment createLeftFragment() {
        return new SendZipFragment();
    }

    @Override
    protected BaseFragment createRightFragment() {
        return new SendUnZipFragment();
    }

    @Override
    protected BaseFragment createMiddleFragment() {
        // Returning null leaves this view with no middle tab.
        return null;
    }

    /**
     * The casts require the right fragment to be a SendUnZipFragment; the result is set before the
     * refresh so the list reflects it.
     */
    public void showUnzipResult(String outputPath) {
        ((SendUnZipFragment) getRightFragment()).setUnzipSuccess(outputPath);
        ((SendUnZipFragment) getRightFragment()).refreshList();

        // The unzipped tab is selected after its list has been refreshed.
        selectRightTab();
    }

    @Override
    protected void initViews() {
        // With the goto-unzip flag set, the tab opens on the unzipped tab and the base start on
        // the left tab is skipped.
        if (gotoUnzip) {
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
                // The extra defaults to false when it is absent.
                gotoUnzip = intent.getBooleanExtra("intent_data_goto_unzip", false);
            }
        }
    }
}
