package com.brivanix.kuaiya.ws.component.fragment.preview;

import java.io.File;

/**
 * OnPreviewListener under the names the photo lists implement: closePreview, getSelectedIndex and
 * onDelete stand for onClose, getSelectPos and onFileRemoved.
 */
public interface PreviewListener extends OnPreviewListener {

    void closePreview();

    int getSelectedIndex(int position, File file);

    void onDelete(File file);

    @Override
    default void onClose() {
        closePreview();
    }

    @Override
    default int getSelectPos(int position, File file) {
        return getSelectedIndex(position, file);
    }

    @Override
    default void onFileRemoved(File file) {
        onDelete(file);
    }
}
