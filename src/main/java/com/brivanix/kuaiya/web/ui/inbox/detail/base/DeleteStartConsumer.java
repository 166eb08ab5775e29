/*
 * Shows a progress dialog with the deleting text when the single-file delete pipeline is
 * subscribed, using the listener's fragment activity cast to BaseUiActivity.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

class DeleteStartConsumer implements Consumer<Disposable> {
    final SingleDeleteListener listener;
    DeleteStartConsumer(SingleDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * SingleDeleteListener places a main-thread subscribeOn after this step, so the dialog is
     * shown on the UI thread.
     */
    @Override
    public void accept(Disposable disposable) {
        ((BaseUiActivity) listener.fragment.getActivity()).showProgressDialog(R.string.comm_deleting, true);
    }
}
