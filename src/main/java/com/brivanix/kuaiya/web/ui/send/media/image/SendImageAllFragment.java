package com.brivanix.kuaiya.web.ui.send.media.image;

import com.brivanix.kuaiya.recorder.R;

public class SendImageAllFragment extends BaseCameraAllFragment {
    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        this.emptyView.setDesc(String.format(getString(R.string.send_empty_desc), getString(R.string.comm_image)));
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Re-selects the left tab on every visibility change so the title matches this page.
        this.titleTabView.selectLeftButton();
    }

    @Override
    public void setupTitleTab() {
        super.setupTitleTab();
        this.titleTabView.selectLeftButton();
    }
}
