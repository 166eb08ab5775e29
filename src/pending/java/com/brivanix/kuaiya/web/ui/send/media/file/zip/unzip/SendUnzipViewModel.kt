/*
 * Lets the user browse an unzipped tree level by level. The VM info holds depth and currentPath,
 * and each navigation call updates them, reports the new path through notifyPathChanged and
 * reloads. Loading lists currentPath and then keeps only its direct children.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip.unzip

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import app.cache.dirs.FileUtils
import java.io.File

class SendUnzipViewModel(vminfo: SendUnzipVMInfo) : SendBaseViewModel(vminfo) {
    init {
        refresh()
        notifyPathChanged(vminfo.currentPath)
    }

    override fun loadData(): Any? {
        return loadUnzipFiles()
    }

    fun getDepth(): Int {
        return getVMInfo<SendUnzipVMInfo>()!!.depth
    }

    fun getCurrentPath(): String {
        return getVMInfo<SendUnzipVMInfo>()!!.currentPath
    }

    private fun setCurrentPath(path: String) {
        getVMInfo<SendUnzipVMInfo>()!!.currentPath = path
        notifyPathChanged(path)
    }

    fun enterFolder(path: String) {
        getVMInfo<SendUnzipVMInfo>()!!.depth++
        setCurrentPath(path)
        this.refresh()
    }

    fun goUp() {
        val info = getVMInfo<SendUnzipVMInfo>()!!
        if (info.depth == 0) {
            return
        }
        info.depth--
        if (info.depth == 0) {
            setCurrentPath(info.rootPath)
        } else {
            setCurrentPath(File(info.currentPath).parent)
        }
        this.refresh()
    }

    fun resetDepth() {
        val info = getVMInfo<SendUnzipVMInfo>()!!
        info.depth = 0
        setCurrentPath(info.rootPath)
        this.refresh()
    }

    protected fun loadUnzipFiles(): ArrayList<File> {
        val files = FileUtils.listFiles(getCurrentPath(), 0)
        return retainValid(filterFiles(files))
    }

    override fun isValidPath(path: String): Boolean {
        val info = getVMInfo<SendUnzipVMInfo>()!!
        return path.isNotEmpty() && info.currentPath.isNotEmpty() &&
            File(path).parent == info.currentPath
    }
}
