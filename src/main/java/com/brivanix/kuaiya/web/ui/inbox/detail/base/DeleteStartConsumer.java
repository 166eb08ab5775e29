package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import com.brivanix.kuaiya.recorder.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Shows a cancelable progress dialog on the main thread when the delete subscribes.
 */
class DeleteStartConsumer implements Consumer<Disposable> {
    final SingleDeleteListener listener;
    DeleteStartConsumer(SingleDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Disposable disposable) {
        listener.fragment.showProgressDialog(R.string.comm_deleting, true);
    }
}
