/*
 * Gives both archive tabs a shared title area: two tab buttons labelled archive and unzipped, the
 * screen title hidden, and a data reload whenever the tab is returned to. Tab clicks go to the
 * parent fragment, which must implement OnTitleTabViewListener or the cast fails.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.inbox.detail.media.InboxMediaFragment;
import com.brivanix.kuaiya.ws.component.view.titletabview.OnTitleTabViewListener;

public class InboxZipBaseFragment extends InboxMediaFragment {

    @Override
    protected void initTitleTab() {
        super.initTitleTab();
        titleTabView.setLeftButtonText(R.string.comm_archive);
        titleTabView.setRightButtonText(R.string.comm_unzipped);
        titleTabView.setOnTitleTabViewListener((OnTitleTabViewListener) getParentFragment());
        // Sizes the title's side buttons to fit the tab view.
        showTitleTabView();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setTitleVisible(false);
    }

    @Override
    public void onVisibilityChanged(boolean isBackTo) {
        super.onVisibilityChanged(isBackTo);
        if (isBackTo) {
            // Only a return to this tab reloads; the first showing does not.
            reloadData();
        }
    }

    public void showTitleTabView() {
        titleView.adjustLeftButtonWidth(titleTabView);
        titleView.adjustRightButtonWidth(titleTabView);
    }

    @Override
    protected boolean hasTitleTab() {
        return true;
    }

}
