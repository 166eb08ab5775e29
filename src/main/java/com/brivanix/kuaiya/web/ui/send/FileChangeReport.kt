/*
 * Singleton queue of FileChangeListener; notifyChange drains it with FileChangeNotifier as the
 * callback.
 */
package com.brivanix.kuaiya.web.ui.send

import app.queue.DeferredQueue

object FileChangeReport : DeferredQueue<FileChangeReport.FileChangeListener>() {

    fun notifyChange() = drain(FileChangeNotifier)

    interface FileChangeListener {
        fun onFileChanged()
    }
}
