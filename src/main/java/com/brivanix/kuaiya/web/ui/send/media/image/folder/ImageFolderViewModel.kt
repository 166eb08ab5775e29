/*
 * Lists image folders for the send screen. It reloads through the media URI observer, but only
 * when a changed path counts as an image folder. The first load is requested as soon as the model
 * is built.
 */
package com.brivanix.kuaiya.web.ui.send.media.image.folder

import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.ws.component.file.media.image.MediaDirectories
import java.io.File

class ImageFolderViewModel(sendVMInfo: SendVMInfo) : SendMediaViewModel<SendVMInfo, ArrayList<File>>(sendVMInfo) {

    init {
        registerUriObserver(imageUri)
        requestRefresh()
    }

    /**
     * Only paths that FileUtils treats as image folders cause a refresh; other changes are ignored.
     */
    override fun acceptPath(path: String): Boolean  = FileUtils.isImageFolder(path)

    override fun loadData(): ArrayList<File> {
        val folderList: ArrayList<File> = MediaDirectories.getSortedMediaDirectories(3)
        return folderList
    }
}
