/*
 * Produces the video folder list for the send screen, observing videoUri and requesting a refresh
 * at construction.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.video.folder

import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.web.ui.send.media.file.video.OtherVideoFolder
import com.brivanix.kuaiya.ws.component.file.media.query.VideoMediaQuery
import java.io.File

class VideoFolderLoader(vmInfo: SendVMInfo) : SendMediaViewModel<SendVMInfo, ArrayList<File>>(vmInfo) {

    init {
        registerUriObserver(videoUri)
        requestRefresh()
    }

    override fun acceptPath(path: String): Boolean {
        return FileUtils.isVideoFile(path)
    }

    override fun loadData(): ArrayList<File> {
        val movieList = VideoMediaQuery.getVideoFolders(-1)
        val storyList = VideoMediaQuery.getMediaVideoFolders(1)
        // Removes the folders also found by getMediaVideoFolders(1), so movieList keeps only the
        // folders absent from storyList.
        movieList.removeAll(storyList)
        // When both lists have entries, the remaining folders are grouped into one
        // OtherVideoFolder appended last. Otherwise they are appended one by one. For example, 2
        // story folders and 3 remaining folders give 3 entries.
        return if (storyList.isNotEmpty() && movieList.isNotEmpty()) {
            val folder = OtherVideoFolder()
            folder.videoFolderList = movieList

            storyList.add(folder)
            storyList
        } else {
            storyList.addAll(movieList)
            storyList
        }
    }
}
