package com.brivanix.kuaiya.web.ui.send.media.image.folder

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseVMInfo
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.ws.component.file.media.image.MediaDirectories
import java.io.File

/**
 * Lists the folders that contain images, refreshed whenever the watched media source changes.
 */
class SendImageFolderViewModel (sendVMInfo: SendBaseVMInfo): SendBaseViewModel<SendBaseVMInfo, Any>(sendVMInfo) {

    init {
        watchMedia(getMediaSource())
        refresh()
    }

    override fun getItems(): Any {
        return getImageFolders()
    }

    protected fun getImageFolders():ArrayList<File>{

        // 3 sorts the image folders by time
        val imageFolders = MediaDirectories.getSortedMediaDirectories(3)

        return imageFolders

    }

    /**
     * A change that names a folder, or a file inside one, counts, since the list holds folders rather than images.
     */
    override fun isValidPath(path: String): Boolean {
        return FileUtils.isFolderFile(path) || FileUtils.isFolderFile(File(path).parent ?: "")
    }

}
