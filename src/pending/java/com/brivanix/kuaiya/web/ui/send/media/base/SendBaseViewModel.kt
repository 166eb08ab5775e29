/*
 * Shared base for the send-screen view models. It keeps the sort type, search key and paths in
 * vMInfo, reloads when the sort type or key changes, and offers file helpers that subclasses chain
 * together: getExistingFiles, then filterFilesByKeyword, then sortFiles. A file-change listener
 * registered in init reloads half a second after a change to a path that the subclass accepts. By
 * default no path is accepted.
 */
package com.brivanix.kuaiya.web.ui.send.media.base

import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import com.brivanix.kuaiya.web.ui.send.FileChangeNotifier
import java.io.File
import java.util.ArrayList
import java.util.Locale

abstract class SendBaseViewModel<I : SendBaseVMInfo, T>(sendVMInfo: I) : BaseViewModel<I, T>(sendVMInfo) {
    private var dataLoaded = false

    protected fun setDataLoaded(b: Boolean) {
        dataLoaded = b
    }

    protected fun isDataLoaded() = dataLoaded

    init {
        // Reload shortly after a file this screen cares about has changed
        shareTaskManager?.addTaskObserver(FileChangeNotifier.getInstance(), object : FileChangeNotifier.Listener {
            override fun onChange(path: String, success: Boolean) {
                if (acceptPath(path)) {
                    handler.postDelayed(Runnable { reload() }, 500L)
                }
            }
        })
    }

    protected open fun acceptPath(path: String): Boolean {
        return false
    }

    fun setSortType(sortType: Int) {
        vMInfo.sortType = sortType
        // Before reloading, the flag is set to whether data already holds a value.
        dataLoaded = data?.value != null
        reload()
    }

    fun setSearchKey(searchKey: String) {
        vMInfo.searchKey = searchKey
        reload()
    }

    protected fun getExistingFiles(): ArrayList<File> {
        val files = ArrayList<File>()
        // Paths whose file is missing are skipped. A null paths list yields an empty list.
        vMInfo.paths?.forEach {
            val file = File(it)
            if (file.exists()) {
                files.add(file)
            }
        }
        return files
    }

    protected fun filterFilesByKeyword(fileList: ArrayList<File>): ArrayList<File> {
        return if (vMInfo.searchKey.isNotEmpty()) {
            val searchKey = vMInfo.searchKey.toLowerCase(Locale.getDefault())
            fileList.filter {
                it.name.toLowerCase(Locale.getDefault()).contains(searchKey)
            }.let { ArrayList(it) }
        } else {
            fileList
        }
    }

    protected fun getFileSort(): Int {
        // Sort types 0 and 2 pass through unchanged. Any other value, such as 5 or -1, becomes 1.
        return when (vMInfo.sortType) {
            0 -> 0
            2 -> 2
            else -> 1
        }
    }

    protected fun sortFiles(fileList: ArrayList<File>): ArrayList<File> =
            FileUtils.getSortFileList(fileList, getFileSort())
}
