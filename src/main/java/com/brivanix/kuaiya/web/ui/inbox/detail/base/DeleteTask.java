/*
 * Does the disk work of a single-file delete on the IO thread and then signals completion with one
 * TRUE value.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import c.a.a.a.b.j0.inbox.InboxManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class DeleteTask implements ObservableOnSubscribe<Boolean> {
    final SingleDeleteListener listener;

    DeleteTask(SingleDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        listener.fragment.deleteFile(listener.file);
        // The InboxManager index entry is removed only when the fragment keeps the index in sync;
        // otherwise only the file itself is deleted.
        if (listener.fragment.isSyncEnabled()) {
            InboxManager.getInstance().removeEntry(listener.file);
        }
        // Exactly one value is emitted before completion, so DeleteSuccessConsumer runs once per
        // delete.
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }
}
