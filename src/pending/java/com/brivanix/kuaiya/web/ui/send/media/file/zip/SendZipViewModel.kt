/*
 * Loads zip files to send from a one-shot cache, the selected folder, or FileUtils.getZipFiles, in
 * that priority, then passes them through filterFiles and retainValid. isValidPath accepts only
 * paths that FileUtils.isZipFile approves.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseVMInfo
import app.cache.dirs.FileUtils
import java.io.File

class SendZipViewModel(vminfo: SendBaseVMInfo) : SendBaseViewModel<SendBaseVMInfo, Any>(vminfo) {
    init {
        refresh()
    }

    override fun loadData(): Any? {
        return loadZipFiles()
    }

    protected fun loadZipFiles(): ArrayList<File> {
        val files =
            if (isCacheValid) {
                // The cache serves one load only, and clearing the flag forces a fresh query next
                // time.
                cacheValid = false
                ArrayList(cacheLiveData?.value!!)
            } else if (getVMInfo<SendBaseVMInfo>()!!.selectedFolder != null) {
                loadSelectedFolder()
            } else {
                FileUtils.getZipFiles()
            }
        return retainValid(filterFiles(files))
    }

    override fun isValidPath(path: String): Boolean {
        return FileUtils.isZipFile(path)
    }
}
