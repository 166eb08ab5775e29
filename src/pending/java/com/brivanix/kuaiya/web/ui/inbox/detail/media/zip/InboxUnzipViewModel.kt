/*
 * Browses a directory tree that starts at rootPath. The current directory (mPath) and its depth
 * below the root are kept together in InboxUnzipVmInfo. The navigation methods change depth and
 * path together and then refresh. setCurrentPath copies each new path into the base class through
 * setPath. loadFiles lists mPath, sorted by the flag from toFlag, and then filters it by the
 * search key.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip

import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import com.brivanix.kuaiya.ws.component.webshareSdk.manager.file.FileHidUtil
import java.io.File
import java.util.Locale

class InboxUnzipViewModel(inboxUnzipVmInfo: InboxUnzipVmInfo) : BaseViewModel(inboxUnzipVmInfo) {
    init {
        refresh()
        setPath((vmInfo as InboxUnzipVmInfo).mPath)
    }

    val depth: Int
        get() = (vmInfo as InboxUnzipVmInfo).depth

    fun enterDirectory(path: String) {
        (vmInfo as InboxUnzipVmInfo).depth++
        setCurrentPath(path)
        refresh()
    }

    fun goUp() {
        val vmInfo = vmInfo as InboxUnzipVmInfo
        // At depth 0 goUp does nothing, so this method never drives depth below zero.
        if (vmInfo.depth == 0) return
        vmInfo.depth--
        if (vmInfo.depth == 0) {
            setCurrentPath(vmInfo.rootPath)
        } else {
            val parent: String = File(vmInfo.mPath).getParent()
            setCurrentPath(parent)
        }

        refresh()
    }

    fun goToRoot() {
        val vmInfo = vmInfo as InboxUnzipVmInfo
        vmInfo.depth = 0
        setCurrentPath(vmInfo.rootPath)
        refresh()
    }

    private fun setCurrentPath(path: String) {
        (vmInfo as InboxUnzipVmInfo).mPath = path
        setPath(path)
    }

    val currentPath: String
        get() = (vmInfo as InboxUnzipVmInfo).mPath

    fun setSortType(sortType: Int) {
        (vmInfo as InboxUnzipVmInfo).sortType = sortType
        refresh()
    }

    fun setSearchKey(searchKey: String) {
        (vmInfo as InboxUnzipVmInfo).searchKey = searchKey
        refresh()
    }

    override fun loadData(): Any? {
        return loadFiles()
    }

    protected fun loadFiles(): ArrayList<File?> {
        val vmInfo = vmInfo as InboxUnzipVmInfo
        var rs = FileUtils.getSortFileList(vmInfo.mPath, 0, toFlag(vmInfo.sortType))
        // With an empty key, the sorted listing of mPath is returned unfiltered.
        if (vmInfo.searchKey.isNotEmpty()) {
            val files = java.util.ArrayList<File?>()
            val searchKey = vmInfo.searchKey.lowercase(Locale.getDefault())
            for (file in rs) {
                if (FileHidUtil.matchSearchKey(file, searchKey)) {
                    files.add(file)
                }
            }
            rs = files
        }
        return rs
    }

    private fun toFlag(sortType: Int): Int {
        // Only two orders are distinguished here. Sort type 0 gives flag 0, and any other value,
        // such as 3, gives flag 1.
        return if (sortType != 0) 1 else 0
    }
}
