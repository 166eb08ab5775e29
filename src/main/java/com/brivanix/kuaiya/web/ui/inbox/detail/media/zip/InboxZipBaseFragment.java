package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.inbox.detail.media.InboxMediaFragment;
import com.brivanix.kuaiya.ws.component.view.titletabview.OnTitleTabViewListener;

/**
 * Shared base for both tabs: sets the tab labels, hides the plain title and reloads whenever the
 * user comes back to the tab.
 */
public class InboxZipBaseFragment extends InboxMediaFragment {

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.setLeftButtonText(R.string.comm_archive);
        titleTabView.setRightButtonText(R.string.comm_unzipped);
        // The parent fragment must implement OnTitleTabViewListener, or this cast throws.
        titleTabView.setOnTitleTabViewListener((OnTitleTabViewListener) getParentFragment());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitleVisible(false);
    }

    @Override
    public void onFragmentShown(boolean isBackTo) {
        super.onFragmentShown(isBackTo);
        if (isBackTo) {
            reloadData();
        }
    }

    @Override
    public void showTitleTabView() {
        super.showTitleTabView();
        titleView.setCenterView(titleTabView);
    }

    @Override
    protected boolean isArchiveList() {
        return true;
    }

}
