/*
 * Handles the one result of a single-file delete on the main thread by updating the listener's
 * fragment and closing the progress dialog.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;

import io.reactivex.functions.Consumer;

class DeleteSuccessConsumer implements Consumer<Boolean> {
    final SingleDeleteListener listener;

    DeleteSuccessConsumer(SingleDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Boolean aBoolean) {
        // The subclass hook runs first, then the deleted file's row is removed, and only then is
        // the dialog dismissed.
        listener.fragment.onAfterDelete();
        listener.fragment.adapter.removeItem(listener.file);
        ((BaseUiActivity) listener.fragment.getActivity()).dismissProgressDialogDelayed();
    }
}
