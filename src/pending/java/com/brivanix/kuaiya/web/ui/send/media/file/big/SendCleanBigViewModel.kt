/*
 * Lists files at or above a size threshold, grouped by type. loadData fetches FileUtils' big-file
 * list for minSize and re-sorts it by a type rank, with ties ordered by FileComparator. The
 * threshold is read from SettingManager at construction. setMinSize stores the new value and
 * reloads, so later view models start from the latest choice.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.big

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseVMInfo
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.web.ui.setting.SettingManager
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.ws.base.util.comparator.FileComparator
import java.io.File
import java.util.Collections

class SendCleanBigViewModel(sendCleanBigVMInfo: SendBaseVMInfo) : SendBaseViewModel<SendBaseVMInfo, Any>(sendCleanBigVMInfo) {

    private var minSize: Int = 0

    init {
        // Must be assigned before refreshData below, otherwise the first load would run with the
        // default threshold of 0.
        minSize = SettingManager.getInstance().getBigFileSize()
        refreshData()
    }

    public override fun loadData(): Any {
        return this.loadBigFiles()
    }

    fun setMinSize(minSize: Int) {
        this.minSize = minSize
        SettingManager.getInstance().setBigFileSize(this.minSize)
        refreshData()
    }

    fun getMinSize(): Int {
        return minSize
    }

    protected fun loadBigFiles(): ArrayList<File> {
        val result = FileUtils.getSizeSortBigFileList(minSize)

        // This re-sort replaces the order FileUtils returned, so type grouping wins over size
        // order.
        Collections.sort(result, getSortComparator())
        return result
    }

    // Files with a higher type rank come first; equal ranks fall back to the file comparator.
    private fun getSortComparator(): Comparator<File> {
        return object : Comparator<File> {
            override fun compare(file1: File, file2: File): Int {
                val rank1 = computeRank(file1)
                val rank2 = computeRank(file2)
                if (rank1 > rank2) {
                    return -1
                } else if (rank1 < rank2) {
                    return 1
                }

                return FileComparator().compareFiles(file1, file2)
            }
        }
    }

    /**
     * The checks run top to bottom, so a file that passes two tests gets the first match's rank.
     * The resulting order is video 6, APK 5, audio 4, image 3, unmatched 2, document 1, zip 0. For
     * example, a file with an unknown type ranks 2 and therefore sorts above a document.
     */
    private fun computeRank(file: File): Int {
        if (FileUtils.isVideoFile(file)) {
            return 6
        }
        if (FileUtils.isApkFile(file)) {
            return 5
        }
        if (FileUtils.isAudioFile(file)) {
            return 4
        }

        if (FileUtils.isImageFile(file)) {
            return 3
        }
        if (FileUtils.isDocumentFile(file)) {
            return 1
        }
        if (FileUtils.isZipFile(file)) {
            return 0
        }

        return 2
    }

    override fun acceptPath(path: String): Boolean {
        // File.length() returns 0 for a missing path, so such a path passes only when minSize is 0
        // or less.
        return File(path).length() >= minSize
    }
}
