/*
 * Loads the inbox file list for the category, sort type and search key held in the shared params
 * object, and reloads whenever one of them changes. The constructor subscribes to status
 * notifications and asks for a first refresh. The setters write into the params before asking for
 * a refresh, so the next load reads the new values.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base

import app.filescan.FileQueries
import c.a.a.a.b.j0.inbox.InboxManager
import app.events.status.StatusNotifier
import com.brivanix.kuaiya.ws.base.app.DmApkComparator
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import java.io.File
import java.util.Collections
import java.util.Locale

class InboxFileViewModel(vmInfo: InboxDetailParams): BaseViewModel<InboxDetailParams, ArrayList<File>>(vmInfo) {

    init {
        // Every status event triggers a refresh, whether or not it is a cold boot; when loader is
        // null, no listener is registered.
        loader?.register(StatusNotifier.getInstance(), object : StatusNotifier.StatusListener {
            override fun onStatus(status: String?, coldBoot: Boolean) {
                requestRefresh()
            }
        })
        requestRefresh()
    }

    private fun loadFiles(category: Int, sortType: Int): ArrayList<File> {
        val files = InboxManager.getInstance().listFiles(category, sortType)
        // 安装包分类：解析为 DmApk 后重新排序
        if (category == 6 && sortType == 3) {
            val apks = FileQueries.parseApks(files)
            Collections.sort(apks, DmApkComparator())
            return ArrayList<File>(apks)
        }
        return files
    }

    override fun loadData(): ArrayList<File> {
        val category = vmInfo.category
        val sortType = vmInfo.sortType
        var files = loadFiles(category, sortType)
        // Filtering runs after sorting, so matches keep the sorted order; the key is lowercased
        // once rather than for each file.
        if (vmInfo.searchKey.isNotEmpty()) {
            val key = vmInfo.searchKey.lowercase(Locale.getDefault())
            val items = ArrayList<File>()
            for (file in files) {
                if (InboxManager.matchesQuery(file, key)) {
                    items.add(file)
                }
            }
            files = items
        }
        return files
    }

    fun setSearchKey(searchKey: String) {
        vmInfo.searchKey = searchKey
        requestRefresh()
    }

    fun setSortType(type: Int) {
        vmInfo.sortType = type
        requestRefresh()
    }
}
