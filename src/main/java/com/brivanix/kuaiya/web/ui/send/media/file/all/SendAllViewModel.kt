/*
 * Lists files for browsing storage. At depth 0 it shows the selected files, the initialPath
 * folder, the contents of the only volume, or the list of volumes. Deeper levels show the contents
 * of currentPath. enterFolder and goUp change depth and currentPath together and then request a
 * refresh, and loadData reads both, filters by the search key and sorts. rootPath is the folder
 * that depth 0 goes back to.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.all

import app.storage.StorageVolumes
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import java.io.File

class SendAllViewModel(sendAllVMInfo: SendAllVMInfo) :
    SendMediaViewModel<SendAllVMInfo, ArrayList<File>>(sendAllVMInfo) {

    private val sdcardList: ArrayList<File> by lazy {
        val list = ArrayList<File>()
        StorageVolumes.getInstance().getVolumes().forEach {
            list.add(File(it.path))
        }
        list
    }

    /**
     * Empty when selectedPaths is set or when more than one volume exists and initialPath is
     * empty, so depth 0 then has no folder.
     */
    private val rootPath: String by lazy {
        if (vmInfo.selectedPaths == null && vmInfo.initialPath.isNotEmpty()) {
            vmInfo.initialPath
        } else if (vmInfo.selectedPaths == null && sdcardList.size == 1) {
            sdcardList.firstOrNull()?.absolutePath ?: ""
        } else {
            ""
        }
    }

    init {
        vmInfo.currentPath = rootPath
        requestRefresh()
    }

    /**
     * Only files directly inside currentPath trigger a refresh. An empty currentPath, as on the
     * volume list, accepts none.
     */
    override fun acceptPath(path: String): Boolean {
        return path.isNotEmpty()
                && vmInfo.currentPath.isNotEmpty()
                && // 文件在当前路径下
                File(path).parent == vmInfo.currentPath
    }

    override fun loadData(): ArrayList<File> {
        var fileList: ArrayList<File>
        if (vmInfo.depth == 0) {
            fileList = if (vmInfo.selectedPaths != null) {
                getExistingFiles()
            } else if (vmInfo.initialPath.isNotEmpty()) {
                FileUtils.getFilesInDir(vmInfo.initialPath, 0)
            } else if (sdcardList.size == 1) {
                FileUtils.getFilesInDir(vmInfo.currentPath, 0)
            } else {
                // With several volumes and no selection or initialPath, the list is the volumes
                // themselves, the same case that isShowingSdcardList reports.
                sdcardList
            }
        } else {
            fileList = FileUtils.getFilesInDir(vmInfo.currentPath, 0)
        }
        fileList = filterBySearchKey(fileList)
        sortFiles(fileList)
        return fileList
    }

    val currentPath: String
        get() = vmInfo.currentPath

    val depth: Int
        get() = vmInfo.depth

    val sdcardFiles: ArrayList<File>
        get() = sdcardList

    /**
     * For example, depth 2 at /a/b/c goes to depth 1 at /a/b, and reaching depth 0 restores
     * rootPath instead of taking the parent.
     */
    fun goUp() {
        if (vmInfo.depth == 0) {
            return
        }
        vmInfo.depth--
        if (depth == 0) {
            setCurrentPath(rootPath)
        } else {
            setCurrentPath(File(currentPath).parent)
        }
        requestRefresh()
    }

    fun enterFolder(folderPath: String) {
        vmInfo.depth++
        setCurrentPath(folderPath)
        requestRefresh()
    }

    fun isShowingSdcardList(): Boolean {
        return depth == 0 && vmInfo.selectedPaths == null && vmInfo.initialPath.isEmpty() && sdcardList.size > 1
    }

    private fun setCurrentPath(path: String) {
        vmInfo.currentPath = path
        scanPath(path)
    }
}
