/*
 * Builds the archive file list for the send screen. A refresh is requested at construction.
 * loadData uses a copy of the current liveData list, the selected existing files, or FileQueries'
 * archive files, then filters them by the search key and sorts them.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip

import app.cache.dirs.FileUtils
import app.filescan.FileQueries
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import java.io.File

class ZipFileLoader(vmInfo: SendVMInfo) : SendMediaViewModel<SendVMInfo, ArrayList<File>>(vmInfo) {

    init {
        requestRefresh()
    }

    override fun acceptPath(path: String): Boolean {
        return FileUtils.isZipFile(path)
    }

    override fun loadData(): ArrayList<File> {
        val list = if (isLoaded()) {
            // Clearing the flag makes the next load query the source again.
            setLoaded(false)
            ArrayList(liveData.value ?: ArrayList<File>())
        } else {
            if (vmInfo.selectedPaths != null) {
                getExistingFiles()
            } else {
                FileQueries.getArchiveFiles()
            }
        }
        val result = filterBySearchKey(list)
        sortFiles(result)
        return result
    }
}
