/*
 * Builds the document file list for the send screen on SendMediaViewModel's refresh cycle: a
 * refresh is requested at construction, and loadData picks a source, then filters it by the search
 * key and sorts it.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.document

import app.cache.dirs.FileUtils
import app.filescan.FileQueries
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import java.io.File

class DocumentFileLoader(vmInfo: DocumentVMInfo) : SendMediaViewModel<DocumentVMInfo, ArrayList<File>>(vmInfo) {

    init {
        requestRefresh()
    }

    override fun acceptPath(path: String): Boolean {
        return FileUtils.isDocumentFile(path)
    }

    override fun loadData(): ArrayList<File> {
        // When the list is already loaded, the flag is cleared and a copy of the current liveData
        // list is filtered again, so no query runs.
        val list: ArrayList<File> = if (isLoaded()) {
            setLoaded(false)
            ArrayList(liveData.value ?: ArrayList<File>())
        } else {
            when {
                vmInfo.documentType != -1 -> FileQueries.getFilesByType(vmInfo.documentType)
                vmInfo.selectedPaths != null -> getExistingFiles()
                else -> FileQueries.getFilesByType(6)
            }
        }
        val result = filterBySearchKey(list)
        sortFiles(result)
        return result
    }

}
