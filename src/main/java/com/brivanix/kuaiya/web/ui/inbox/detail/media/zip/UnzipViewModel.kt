/*
 * Browses one folder level at a time below an unzip root, filtering by a search key and ordering
 * by a sort flag. Navigation methods change vmInfo.mPath and depth, scan the new path, then ask
 * the base class to refresh, and loadData rebuilds the list from that state.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip

import app.cache.dirs.FileUtils
import c.a.a.a.b.j0.inbox.InboxManager
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import java.io.File
import java.util.Locale

class UnzipViewModel(inboxUnzipVmInfo: UnzipVmInfo) : BaseViewModel<UnzipVmInfo, ArrayList<File>>(inboxUnzipVmInfo) {
    init {
        super.requestRefresh()
        scanPath(vmInfo.mPath)
    }
    /**
     * Any nonzero sort type becomes flag 1 and zero stays 0, so 3 gives 1.
     */
    private fun toFlag(sortType: Int) = if (sortType != 0) 1 else 0

    fun getDepth() = vmInfo.depth

    fun navigateUp() {
        // At depth 0 the view is already at the root, so nothing changes.
        if (vmInfo.depth == 0) return
        // Leaving depth 1 jumps to rootPath, while deeper levels go to the parent: at depth 2 in
        // root/a/b you reach root/a.
        vmInfo.depth--
        if (vmInfo.depth == 0) {
            setCurrentPath(vmInfo.rootPath)
        } else {
            setCurrentPath(File(vmInfo.mPath).parent)
        }
        super.requestRefresh()
    }

    fun navigateInto(path: String) {
        vmInfo.depth++
        setCurrentPath(path)
        super.requestRefresh()
    }


    fun navigateToRoot() {
        vmInfo.depth = 0
        setCurrentPath(vmInfo.rootPath)
        super.requestRefresh()
    }

    fun getCurrentPath() = vmInfo.mPath

    fun setSearchKey(searchKey: String) {
        vmInfo.searchKey = searchKey
        super.requestRefresh()
    }

    private fun setCurrentPath(s: String) {
        vmInfo.mPath = s
        scanPath(vmInfo.mPath)
    }

    fun setFilterType(sortType: Int) {
        vmInfo.sortType = sortType
        super.requestRefresh()
    }
    override fun loadData(): ArrayList<File> {
        val list = FileUtils.listFiles(vmInfo.mPath, 0, toFlag(vmInfo.sortType))

        // An empty key skips filtering; otherwise the key is lowercased once with the default
        // locale and each file is kept only if matchesQuery accepts it.
        if (vmInfo.searchKey.isNotEmpty()) {
            val key = vmInfo.searchKey.lowercase(Locale.getDefault())

            val filtered = ArrayList<File>()
            for (file in list) {
                if (InboxManager.matchesQuery(file, key)) {
                    filtered.add(file)
                }
            }
            return filtered

        }
        return list

    }

}
