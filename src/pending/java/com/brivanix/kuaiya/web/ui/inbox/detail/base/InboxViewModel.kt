/*
 * Lists the inbox files of one type. The list is rebuilt when a file change is reported and
 * whenever the sort type or search key changes. That state lives in InboxVmInfo: each setter
 * writes a field and then calls refresh. loadData returns the result of loadFiles, which first
 * fetches a sorted list through queryFiles and then keeps only the files that match the search
 * key.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base

import com.brivanix.kuaiya.ws.base.app.DmApkComparator
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.ws.component.webshareSdk.manager.file.FileHidUtil
import com.brivanix.kuaiya.ws.component.webshareSdk.observer.file.FileObservable
import java.io.File
import java.util.Collections
import java.util.Locale

class InboxViewModel(vmInfo: InboxVmInfo) : BaseViewModel(vmInfo) {
    init {
        val taskManager = shareTaskManager
        // The file observer is registered only when shareTaskManager is non-null. Every change it
        // reports triggers a full refresh.
        taskManager?.observe(FileObservable.getInstance(), object : FileObservable.OnFileChangeListener() {
            override fun onFileChange(path: String?, flag: Boolean) {
                refresh()
            }
        })
        // Loads the list once at construction, before any file change has been reported.
        refresh()
    }

    override fun loadData(): Any? {
        return loadFiles()
    }

    fun setSortType(sortType: Int) {
        (vmInfo as InboxVmInfo).sortType = sortType
        refresh()
    }

    fun setSearchKey(searchKey: String) {
        (vmInfo as InboxVmInfo).searchKey = searchKey
        refresh()
    }

    protected fun loadFiles(): ArrayList<File?> {
        val vmInfo = vmInfo as InboxVmInfo
        var rs = queryFiles(vmInfo.type, vmInfo.sortType)
        // An empty search key skips filtering, so the queried list is returned unchanged.
        if (vmInfo.searchKey.isNotEmpty()) {
            val files = java.util.ArrayList<File?>()
            // The key is lowercased once with the default locale and then passed to matchSearchKey
            // for each file.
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

    private fun queryFiles(type: Int, sortType: Int): ArrayList<File?> {
        val rs = FileHidUtil.getInstance().getFileList(type, sortType)
        // For this one type and sort combination, the result is turned into an APK list and
        // re-sorted with DmApkComparator, replacing the order from getFileList.
        if (type == 6 && sortType == 3) {
            val list = FileUtils.toApkList(rs)
            Collections.sort(list, DmApkComparator())
            return ArrayList<File?>(list)
        }
        return rs
    }
}
