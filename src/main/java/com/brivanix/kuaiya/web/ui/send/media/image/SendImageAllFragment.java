/*
 * All-images tab: highlights the left title button on creation and whenever the fragment is hidden
 * or shown, and mentions images in the empty-view text.
 */
package com.brivanix.kuaiya.web.ui.send.media.image;

import com.brivanix.kuaiya.recorder.R;

public class SendImageAllFragment extends BaseCameraAllFragment {
    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        this.emptyView.setDesc(String.format(getString(R.string.send_empty_desc), getString(R.string.comm_image)));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.titleTabView.selectLeftButton();
    }

    @Override
    public void initTitleTab() {
        super.initTitleTab();
        this.titleTabView.selectLeftButton();
    }
}
