/*
 * Builds the list of videos to send from one source, chosen in priority order: a one-shot cache, a
 * keyword search, a selected folder, files in folders outside the media video folders, or all
 * videos. The chosen list then goes through filterFiles and retainValid. isValidPath admits only
 * video files, and when a keyword is set, only those whose path contains it.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.video

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.ws.component.file.media.query.VideoMediaQuery
import java.io.File

class SendVideoViewModel(vminfo: SendVideoVMInfo) : SendBaseViewModel(vminfo) {
    init {
        searchText = searchText
        refresh()
    }

    override fun loadData(): Any? {
        return loadVideoFiles()
    }

    private fun hasSearchQuery(): Boolean {
        // Null and empty keywords both count as no search.
        return !getVMInfo<SendVideoVMInfo>()!!.keyword.isNullOrEmpty()
    }

    protected fun loadVideoFiles(): ArrayList<File> {
        val files: ArrayList<File>
        val info = getVMInfo<SendVideoVMInfo>()!!
        files =
            if (isCacheValid) {
                // Resetting the flag means the cached list is served once, and the next load
                // queries again.
                cacheValid = false
                ArrayList(cacheLiveData?.value!!)
            } else if (hasSearchQuery()) {
                VideoMediaQuery.searchVideos(info.keyword, 1)
            } else if (info.selectedFolder != null) {
                loadSelectedFolder()
            } else if (info.excludeFolders) {
                val all: MutableList<File> = VideoMediaQuery.getVideoFolders(-1)
                val folders = VideoMediaQuery.getMediaVideoFolders(-1)
                // Leaves only the folders that getMediaVideoFolders did not report; java.io.File
                // equality compares paths.
                all.removeAll(folders)
                val result = ArrayList<File>()
                for (file in all) {
                    result.addAll(FileUtils.listFiles(file, 3))
                }
                result
            } else {
                VideoMediaQuery.getAllVideos()
            }
        return retainValid(filterFiles(files))
    }

    override fun isValidPath(path: String): Boolean {
        return FileUtils.isVideoFile(path) &&
            (
                if (hasSearchQuery()) {
                    // Case-insensitive check that the file's path contains the keyword text;
                    // with no search every video path passes.
                    path.contains(getVMInfo<SendVideoVMInfo>()!!.keyword!!, true)
                } else {
                    true
                }
                )
    }
}
