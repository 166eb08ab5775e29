/*
 * Left tab, listing archives. After an extraction succeeds it passes the new folder to the
 * enclosing InboxZipTabFragment, so the unzipped tab can show it. The left button stays selected
 * whenever this tab is shown.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip;

import androidx.fragment.app.Fragment;

/**
 * 压缩文件、解压文件列表
 */
public class InboxZipFragment extends InboxZipBaseFragment {

    @Override
    protected void openUnzippedFolder(String targetFolderUrl) {
        Fragment parent = getParentFragment();
        if (parent != null) {
            ((InboxZipTabFragment) parent).onUnzipSucceeded(targetFolderUrl);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isBackTo) {
        super.onVisibilityChanged(isBackTo);
        if (titleTabView != null) {
            titleTabView.selectLeftButton();
        }
    }

    @Override
    protected void initTitleTab() {
        super.initTitleTab();
        titleTabView.selectLeftButton();
    }
}
