package com.brivanix.kuaiya.web.ui.send

import app.queue.DeferredQueue

internal object FileChangeNotifier : DeferredQueue.Callback<Any?> {
    /**
     * Anything other than a FileChangeListener, including null, makes this cast throw.
     */
    override fun accept(t: Any?) {
        (t as FileChangeReport.FileChangeListener).onFileChanged()
    }
}
