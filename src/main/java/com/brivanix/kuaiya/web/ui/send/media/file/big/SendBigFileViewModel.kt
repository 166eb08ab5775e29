/*
 * Lists files whose size is at least a threshold stored in settings. They are ordered by type rank
 * and then by FileSizeComparator. Setting sizeThreshold saves the new value to settings and
 * reloads the list. acceptPath tests a single path against the same threshold.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.big

import app.file.sort.FileSizeComparator
import app.filescan.FileQueries
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.web.ui.setting.SettingManager
import java.io.File
import java.util.Comparator

class SendBigFileViewModel(vmInfo: SendVMInfo) : SendMediaViewModel<SendVMInfo, ArrayList<File>>(vmInfo) {

    // Higher rank first, equal ranks fall back to the file comparator
    private fun createComparator(): Comparator<File> {
        return Comparator { obj1, obj2 ->
            val rank1 = fileRank(obj1)
            val rank2 = fileRank(obj2)
            when {
                rank1 > rank2 -> -1
                rank1 < rank2 -> 1
                else -> FileSizeComparator().compare(obj1, obj2)
            }
        }
    }

    /**
     * The checks run top to bottom, so a file that matches several tests gets the first rank.
     * Unmatched files get 2, which places them after audio (3) and before documents (1) and images
     * (0).
     */
    private fun fileRank(file: File): Int {
        val rank: Int
        if (FileUtils.isVideoFile(file)) {
            rank = 6
        } else if (FileUtils.isApkFile(file)) {
            rank = 5
        } else if (FileUtils.isZipFile(file)) {
            rank = 4
        } else if (FileUtils.isAudioFile(file)) {
            rank = 3
        } else if (FileUtils.isDocumentFile(file)) {
            rank = 1
        } else if (FileUtils.isImageFile(file)) {
            rank = 0
        } else {
            rank = 2
        }
        return rank
    }

    /**
     * The value is read from settings once, when the model is created. The setter writes the new
     * value back before it requests a refresh.
     */
    var sizeThreshold: Int = SettingManager.getInstance().sendCleanFilterSize
        set(value) {
            field = value
            SettingManager.getInstance().sendCleanFilterSize = value
            requestRefresh()
        }

    init {
        requestRefresh()
    }

    override fun acceptPath(path: String): Boolean {
        // File.length() returns 0 for a missing file, so such a path passes only when the
        // threshold is 0 or below.
        return File(path).length() >= sizeThreshold
    }

    override fun loadData(): ArrayList<File> {
        val files = FileQueries.getFilesLargerThan(sizeThreshold)
        files.sortWith(createComparator())
        return files
    }

}
