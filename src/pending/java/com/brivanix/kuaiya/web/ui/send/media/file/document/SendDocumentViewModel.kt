/*
 * Loads the document list to send from a one-shot cached copy when flagged, otherwise from files
 * of the chosen document type, the selected folder, or type 6. The list then goes through
 * filterFiles and retainValid, and isValidPath accepts only paths that FileUtils.isDocumentFile
 * approves.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.document

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import app.cache.dirs.FileUtils
import java.io.File

class SendDocumentViewModel(vminfo: SendDocumentVMInfo) : SendBaseViewModel(vminfo) {
    init {
        refresh()
    }

    override fun loadData(): Any? {
        return loadDocuments()
    }

    protected fun loadDocuments(): ArrayList<File> {
        val files =
            if (isCacheValid) {
                cacheValid = false
                ArrayList(cacheLiveData?.value!!)
            } else {
                val info = getVMInfo<SendDocumentVMInfo>()!!
                // Any documentType other than -1 takes precedence over selectedFolder.
                if (info.documentType != -1) {
                    FileUtils.getFilesByType(info.documentType)
                } else if (info.selectedFolder != null) {
                    loadSelectedFolder()
                } else {
                    FileUtils.getFilesByType(6)
                }
            }
        return retainValid(filterFiles(files))
    }

    override fun isValidPath(path: String): Boolean {
        return FileUtils.isDocumentFile(path)
    }
}
