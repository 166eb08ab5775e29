/*
 * Builds the file list for a custom send screen from RecentFileVMInfo.fileType. Each of the values
 * 1 to 4 returns one *Dirs singleton's files unfiltered and unsorted. Any other value lists the
 * folder for folderType through filterType, then applies keyword filtering and sorting.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.custom

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import app.cache.dirs.FileUtils
import app.cache.dirs.FacebookDirs
import app.cache.dirs.MessengerDirs
import app.cache.dirs.WeChatDirs
import app.cache.dirs.WhatsAppDirs
import java.io.File

class CustomFileViewModel(recentFileVmInfo: RecentFileVMInfo) : SendBaseViewModel(recentFileVmInfo) {

    init {
        refreshData()
    }

    public override fun loadData(): Any {
        return this.loadFiles()
    }

    protected fun loadFiles(): ArrayList<File> {
        val info = this.vmInfo as RecentFileVMInfo
        var files: ArrayList<File>
        if (info.fileType == 1) {
            files = WeChatDirs.getInstance().files
        } else if (info.fileType == 3) {
            files = WhatsAppDirs.getInstance().files
        } else if (info.fileType == 2) {
            files = FacebookDirs.getInstance().files
        } else if (info.fileType == 4) {
            files = MessengerDirs.getInstance().files
        } else {
            // Only this branch reads filterType, so setFilterType changes the result only when
            // fileType is outside 1 to 4.
            files = FileUtils.getFilterList(FileUtils.getFolder(info.folderType), info.filterType)
            files = sortFiles(filterFilesByKeyword(files))
        }
        return files
    }

    fun setFilterType(filterType: Int) {
        (this.vmInfo as RecentFileVMInfo).filterType = filterType
        // Reloads immediately so the new filter shows without another call.
        refreshData()
    }
}
