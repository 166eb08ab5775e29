/*
 * Supplies the image list for a send screen. If selectedPaths is set, only those paths are listed.
 * Otherwise a non-empty folderPath lists that folder's images, and an empty one lists images from
 * the media store. The init block picks folder scanning or a media URI observer before the first
 * refresh. acceptPath applies the same folder-or-all choice to filter change notifications.
 */
package com.brivanix.kuaiya.web.ui.send.media.image

import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import com.brivanix.kuaiya.ws.component.file.media.image.MediaDirectories
import java.io.File

class ImageSendViewModel(sendImageVmInfo: SendImageVMInfo) : SendMediaViewModel<SendImageVMInfo, ArrayList<File>>(sendImageVmInfo) {

    init {
        if (hasFolderPath()) {
            scanPath(vmInfo.folderPath)
        } else {
            registerUriObserver(imageUri)
        }
        requestRefresh()
    }

    /**
     * An empty folderPath, the default, means no folder was chosen.
     */
    private fun hasFolderPath(): Boolean = !vmInfo.folderPath.isEmpty()

    override fun acceptPath(path: String): Boolean {
        return if (hasFolderPath()) {
            val parent = File(path).parent
            // Only the direct parent is compared: with folderPath "/a/pics", "/a/pics/x.jpg"
            // passes but "/a/pics/sub/x.jpg" does not.
            FileUtils.isImage(path) && vmInfo.folderPath == parent
        } else FileUtils.isImage(path)
    }

    override fun loadData(): ArrayList<File> {
        val picList: ArrayList<File>
        // Explicitly selected paths take precedence over folder and media listing
        val hasSelectedPaths = vmInfo.selectedPaths
        if (hasSelectedPaths != null) {
            picList = ArrayList<File>()
            for (path in hasSelectedPaths) {
                val file = File(path)
                // Paths whose file no longer exists are dropped, so the list can be shorter than
                // selectedPaths or empty.
                if (file.exists()) picList.add(file)
            }
        } else if (hasFolderPath()) {
            picList = FileUtils.getSortFileList(vmInfo.folderPath, 1, 1)
        } else {
            picList = MediaDirectories.queryImageFiles(1)
        }
        return picList
    }
}
