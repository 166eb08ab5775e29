/*
 * Callbacks through which a preview screen asks its host for the file list, selection state and
 * title text, and reports selection changes, removals and closing.
 */
package com.brivanix.kuaiya.ws.component.fragment.preview;

import java.io.File;
import java.util.ArrayList;

public interface OnPreviewListener {
    int getTitleLeftId();

    boolean isSelected(int position, File file);

    void onSelectChanged(boolean isSelected, int position, File file);

    int getSelectPos(int position, File file);

    int getSelectNum();

    void onClose();

    void onFileRemoved(File file);

    ArrayList<File> getPreviewList();
}
