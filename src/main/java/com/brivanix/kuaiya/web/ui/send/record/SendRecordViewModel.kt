/*
 * Loads the upload records for the send record screen once at construction. It then reloads them
 * whenever DoneNotifier reports a finished task.
 */
package com.brivanix.kuaiya.web.ui.send.record

import app.events.done.DoneNotifier
import c.a.a.a.b.j0.database.upload.UploadItem
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel

class SendRecordViewModel(baseVMInfo: AppViewModelParams) : BaseViewModel<AppViewModelParams, ArrayList<UploadItem>>(baseVMInfo) {

    init {
        // Each done event triggers a full reload of all records rather than an incremental update.
        loader.register(DoneNotifier.getInstance(), object : DoneNotifier.DoneListener {
            override fun onDone() {
                requestRefresh()
            }
        })
        requestRefresh()
    }

    override fun loadData(): ArrayList<UploadItem> {
        return UploadManager.getInstance().loadRecords()
    }
}
