/*
 * Confirm-button handler for the single-file delete dialog. It runs DeleteTask on the IO thread,
 * with DeleteStartConsumer and DeleteSuccessConsumer on the main thread, and each of them reads
 * the fragment and file held here.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import android.view.View;

import app.env.TaskExecutor;
import app.feature.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

class SingleDeleteListener implements View.OnClickListener {
    /**
     * Package-private so the three delete helper classes can read them.
     */
    final InboxBaseFragment fragment;
    final File file;

    SingleDeleteListener(InboxBaseFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        // The first subscribeOn runs DeleteTask on IO. The main-thread subscribeOn runs the start
        // consumer's dialog on the UI thread, and observeOn delivers success there.
        Observable.create(new DeleteTask(this))
                .subscribeOn(Schedulers.from(TaskExecutor.getInstance().getIoScheduler()))
                .doOnSubscribe(new DeleteStartConsumer(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteSuccessConsumer(this));
        // Flagged right after subscribing, so the reload mark is set while the delete may still be
        // in progress.
        fragment.markNeedsReload();
        LogUtil.logMessage("inboxdetail_singledelete");
    }
}
