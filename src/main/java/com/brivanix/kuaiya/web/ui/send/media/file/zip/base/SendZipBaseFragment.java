/*
 * Base for the archive list fragments. It reloads data whenever the fragment becomes visible,
 * labels the title tab buttons as archive and unzipped, and hands tab clicks to the parent
 * fragment.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip.base;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

public class SendZipBaseFragment extends SendFileFragment {

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            reloadData();
        }
    }

    @Override
    protected void initTitleTab() {
        super.initTitleTab();
        titleTabView.setLeftButtonText(R.string.comm_archive);
        titleTabView.setRightButtonText(R.string.comm_unzipped);
        // The parent fragment must implement TitleTabViewListener, or this cast throws.
        titleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The tab view is bound first and then updated, so the title reflects the tab state set in
        // initTitleTab.
        titleView.bindTitleTabView(titleTabView);
        titleView.updateTitleTabView(titleTabView);
    }

    @Override
    protected boolean hasTitleTab() {
        return true;
    }
}
