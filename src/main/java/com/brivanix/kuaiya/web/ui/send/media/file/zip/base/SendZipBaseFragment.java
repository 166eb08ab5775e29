package com.brivanix.kuaiya.web.ui.send.media.file.zip.base;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

public class SendZipBaseFragment extends SendFileFragment {

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Data is refreshed only when the tab becomes visible, so switching tabs reloads it.
        if (visible) {
            refreshData();
        }
    }

    @Override
    protected void setupTitleTab() {
        super.setupTitleTab();
        titleTabView.setLeftButtonText(R.string.comm_archive);
        titleTabView.setRightButtonText(R.string.comm_unzipped);
        // The parent fragment has to implement TitleTabViewListener, because otherwise this cast
        // fails.
        titleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }

    @Override
    public void setupTabs() {
        super.setupTabs();
        // The tab view is placed into the title bar as its custom view.
        titleView.setCustomView(titleTabView);
        titleView.showCustomView(titleTabView);
    }

    @Override
    protected boolean hasTitleTab() {
        return true;
    }
}
