/*
 * Produces the folder list for browsing videos: the folders from getMediaVideoFolders(1), plus any
 * folders from getVideoFolders(-1) that the first list lacks. The list is returned as built,
 * without filterFiles or retainValid. isValidPath accepts only video files.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.video.folder

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseVMInfo
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.web.ui.send.media.file.video.OtherVideoFolder
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.ws.component.file.media.query.VideoMediaQuery
import java.io.File

class SendVideoFolderViewModel(vminfo: SendBaseVMInfo) : SendBaseViewModel<SendBaseVMInfo, Any>(vminfo) {
    init {
        searchText = searchText
        refresh()
    }

    override fun loadData(): Any? {
        return loadVideoFolders()
    }

    protected fun loadVideoFolders(): ArrayList<File> {
        val allVideos: MutableList<File> = VideoMediaQuery.getVideoFolders(-1)
        val folders = VideoMediaQuery.getMediaVideoFolders(1)
        allVideos.removeAll(folders)
        // Entries outside the known video folders are grouped under one extra folder
        if (!folders.isEmpty() && !allVideos.isEmpty()) {
            val other = OtherVideoFolder()
            other.setFiles(allVideos)
            folders.add(other)
        } else {
            // With no known folders, the leftovers are listed one by one; with no leftovers,
            // nothing is added.
            folders.addAll(allVideos)
        }
        return folders
    }

    override fun isValidPath(path: String): Boolean {
        return FileUtils.isVideoFile(path)
    }
}
