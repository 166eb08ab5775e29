/*
 * Browses the unzip directory tree one level at a time. vmInfo holds the current path and depth.
 * Each navigation method updates both, rescans the new path and requests a refresh, and each
 * refresh lists the current path's direct children, filtered by the search key and sorted.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip.unzip

import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import java.io.File

class UnzipFileLoader(vmInfo: UnzipVMInfo) : SendMediaViewModel<UnzipVMInfo, ArrayList<File>>(vmInfo) {


    var currentPath: String
        get() = vmInfo.currentPath
        /**
         * Assigning the path also calls scanPath on it, so each navigation step rescans the
         * directory it moves to.
         */
        private set(value) {
            vmInfo.currentPath = value
            scanPath(value)
        }

    val level: Int
        get() = vmInfo.level

    init {
        requestRefresh()
        scanPath(vmInfo.currentPath)
    }

    override fun acceptPath(path: String): Boolean {
        // Accepts a path only when both it and the current path are non-empty and its direct
        // parent equals the current path.
        return path.isNotEmpty() && vmInfo.currentPath.isNotEmpty() && File(path).parent == vmInfo.currentPath
    }

    override fun loadData(): ArrayList<File> {
        val list = FileUtils.listChildFiles(currentPath, 0)
        val result = filterBySearchKey(list)
        sortFiles(result)
        return result
    }

    fun goUp() {
        if (vmInfo.level == 0) {
            return
        }

        // Dropping from level 1 returns straight to rootPath, while deeper levels move to the
        // current path's parent. For example, level 2 becomes 1 and the path becomes its parent,
        // and level 0 returns above.
        if (--vmInfo.level == 0) {
            currentPath = vmInfo.rootPath
        } else {
            currentPath = File(vmInfo.currentPath).parent
        }

        requestRefresh()
    }

    fun enterFolder(path: String) {
        vmInfo.level ++
        currentPath = path
        requestRefresh()
    }

    fun goToRoot() {
        vmInfo.level = 0
        currentPath = vmInfo.rootPath
        requestRefresh()
    }
}
