/*
 * Handles the rename prompt's confirm button. It builds the target path in the file's own folder,
 * then either renames at once or, when the suffix changes, asks first through a warning dialog.
 */
package com.brivanix.kuaiya.web.ui.send.media.file;

import android.text.TextUtils;

import app.cache.dirs.FileUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.input.InputDialog;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;

import java.io.File;

class RenameDialogListener implements InputDialog.OnSureClickListener {
    final SendFileFragment fragment;
    final File file;
    final InputDialog dialog;

    RenameDialogListener(SendFileFragment fragment, File file, InputDialog dialog) {
        this.fragment = fragment;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onSure(String text) {
        // The typed text is joined to the parent folder, so the file stays in the same directory.
        final String newPath = file.getParent() + File.separator + text;
        final String origSuffix = FileUtils.getSuffix(file);
        final String newSuffix = FileUtils.getSuffix(newPath);
        // The warning is shown only when both suffixes are non-empty and differ. For example,
        // notes.txt typed as notes.md asks first, while a name whose suffix comes back empty is
        // renamed at once. The input dialog is dismissed on both paths.
        if (!TextUtils.isEmpty(origSuffix) && !TextUtils.isEmpty(newSuffix) && !origSuffix.equals(newSuffix)) {
            dialog.dismiss();
            MessageDialog.MessageDialogBuilder dialogBuilder = new MessageDialog.MessageDialogBuilder(fragment.getActivity());
            dialogBuilder.setTitle(R.string.comm_tip);
            dialogBuilder.setMessageResId(R.string.rename_suffix_alert);
            dialogBuilder.setLeftButton(R.string.comm_cancel, null);
            dialogBuilder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new RenameConfirmListener(RenameDialogListener.this, newPath));
            dialogBuilder.setCancelable(false);
            dialogBuilder.show();
        } else {
            dialog.dismiss();
            fragment.renameFile(file, newPath, dialog);
        }
    }


}
