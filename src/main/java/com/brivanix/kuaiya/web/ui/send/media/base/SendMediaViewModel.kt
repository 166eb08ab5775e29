/*
 * Base class for the send-screen media view models. Subclasses build their list in loadData from
 * the shared vmInfo, using the helpers here to collect selected files, filter by the search key
 * and sort. The search and sort setters write to vmInfo and then call requestRefresh. A
 * StatusNotifier listener is registered at construction and schedules a refresh 500 ms after a
 * status change on any path the subclass accepts.
 */
package com.brivanix.kuaiya.web.ui.send.media.base

import app.cache.dirs.FileUtils
import app.events.status.StatusNotifier
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import java.io.File
import java.util.Locale

abstract class SendMediaViewModel<I : SendVMInfo, T>
constructor(sendVMInfo: I) : BaseViewModel<I, T>(sendVMInfo) {

    /**
     * setSortType sets this flag when data already exists, and subclasses read it and clear it
     * through isLoaded and setLoaded.
     */
    private var loaded = false

    init {
        val l = loader
        l?.register(StatusNotifier.getInstance(), object : StatusNotifier.StatusListener {
            override fun onStatus(path: String, status: Boolean) {
                if (acceptPath(path)) {
                    // The base acceptPath returns false, so a subclass receives these refreshes
                    // only if it overrides acceptPath.
                    refreshHandler.postDelayed({ requestRefresh() }, 500)
                }
            }
        })
    }

    /**
     * Maps 0, 1 and 2 to themselves and every other value, such as the default -1 or 3, to 1.
     */
    protected fun getSortType(): Int {
        return when (vmInfo.sortType) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 1
        }
    }

    protected fun isLoaded(): Boolean {
        return loaded
    }

    /**
     * Keeps only the selected paths that still exist, and a null selectedPaths gives an empty
     * list.
     */
    protected fun getExistingFiles(): ArrayList<File> {
        val existingFiles = ArrayList<File>()
        vmInfo.selectedPaths?.forEach {
            val file = File(it)
            if (file.exists()) {
                existingFiles.add(file)
            }
        }
        return existingFiles
    }

    /**
     * Matches a case-insensitive substring of the file name, so the key "Pic" keeps
     * "my_picture.jpg". An empty key returns the same list instance.
     */
    protected fun filterBySearchKey(fileList: ArrayList<File>): ArrayList<File> {
        if (vmInfo.searchKey.isNotEmpty()) {
            val filteredFiles = ArrayList<File>()
            val searchKey = vmInfo.searchKey.lowercase(Locale.getDefault())
            fileList.forEach {
                val name = it.name.lowercase(Locale.getDefault())
                if (name.contains(searchKey)) {
                    filteredFiles.add(it)
                }
            }
            return filteredFiles
        }
        return fileList
    }

    protected fun setLoaded(n: Boolean) {
        loaded = n
    }

    fun setSearchKey(searchKey: String) {
        vmInfo.searchKey = searchKey
        requestRefresh()
    }

    fun setSortType(type: Int) {
        vmInfo.sortType = type
        loaded = liveData?.value != null
        requestRefresh()
    }

    protected fun sortFiles(fileList: ArrayList<File>): ArrayList<File> {
        FileUtils.getSortFileList(fileList, getSortType())
        return fileList
    }

    /**
     * 如果这个路径变化了，当前的媒体数据也应该跟着变化
     */
    protected open fun acceptPath(path: String): Boolean {
        return false
    }
}
