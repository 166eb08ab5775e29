package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip;

import androidx.fragment.app.Fragment;

/**
 * 压缩文件、解压文件列表
 */
public class InboxZipFragment extends InboxZipBaseFragment {

    /**
     * This tab does not show the result itself; it passes the folder to the parent, which switches
     * to the unzipped tab.
     */
    @Override
    protected void openUnzippedFolder(String targetFolderUrl) {
        Fragment parent = getParentFragment();
        if (parent != null) {
            ((InboxZipTabFragment) parent).onUnzipSucceeded(targetFolderUrl);
        }
    }

    @Override
    public void onFragmentShown(boolean isBackTo) {
        super.onFragmentShown(isBackTo);
        if (titleTabView != null) {
            titleTabView.selectLeftButton();
        }
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.selectLeftButton();
    }
}
