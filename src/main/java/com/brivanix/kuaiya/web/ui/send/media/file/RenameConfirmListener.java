/*
 * Confirm handler for the suffix-change warning: a click renames the outer listener's file to the
 * stored path through the fragment.
 */
package com.brivanix.kuaiya.web.ui.send.media.file;

import android.view.View;

class RenameConfirmListener implements View.OnClickListener {
    final String path;
    final RenameDialogListener outer;

    RenameConfirmListener(RenameDialogListener outer, String path) {
        this.outer = outer;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        outer.fragment.renameFile(outer.file, path, outer.dialog);
    }
}
