/*
 * Builds the video file list for the send screen. It registers an observer on videoUri and
 * requests a refresh at construction. loadData reuses the current list, reads one folder, uses the
 * selected files, or scans folders or all videos, then filters by the search key and sorts.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.video

import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import com.brivanix.kuaiya.ws.component.file.media.query.VideoMediaQuery
import java.io.File

class VideoFileLoader(vmInfo: VideoVMInfo) : SendMediaViewModel<VideoVMInfo, ArrayList<File>>(vmInfo) {

    init {
        registerUriObserver(videoUri)
        requestRefresh()
    }

    private fun hasFolderPath(): Boolean {
        return !vmInfo.folderPath.isNullOrEmpty()
    }

    /**
     * Accepts only video files. When folderPath is set, it also requires the file's parent
     * directory text to occur inside folderPath as a case-sensitive substring.
     */
    override fun acceptPath(path: String): Boolean {
        if (!FileUtils.isVideoFile(path)) {
            return false
        }
        return if (hasFolderPath()) {
            val folder = File(path).parent
            vmInfo.folderPath!!.contains(folder, false)
        } else {
            true
        }
    }

    override fun loadData(): ArrayList<File> {
        // A reload after a load clears the flag and filters a copy of the liveData list again
        // instead of querying.
        val list: ArrayList<File> = if (isLoaded()) {
            setLoaded(false)
            ArrayList(liveData.value ?: ArrayList<File>())
        } else {
            when {
                hasFolderPath() -> VideoMediaQuery.getVideosInFolder(vmInfo.folderPath, 1)
                vmInfo.selectedPaths != null  -> getExistingFiles()
                // Lists files up to depth 3 in each folder from getVideoFolders(-1) that is not
                // also returned by getMediaVideoFolders(-1).
                vmInfo.showAllVideos -> {
                    val movieList = VideoMediaQuery.getVideoFolders(-1)
                    val storyList = VideoMediaQuery.getMediaVideoFolders(-1)
                    movieList.removeAll(storyList)
                    val all = ArrayList<File>()
                    for (folder in movieList) {
                        all.addAll(FileUtils.listFilesInDepth(folder, 3))
                    }
                    all
                }
                else -> VideoMediaQuery.getAllVideos()
            }
        }
        val result = filterBySearchKey(list)
        sortFiles(result)
        return result
    }

}
