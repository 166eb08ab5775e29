/*
 * Loads recent files for sending. Source types 1 to 4 return one app's directory file list as it
 * is. Any other source type scans files modified within vmInfo.days, applies filterType and then
 * the search key, and sorts the result. setFilterType stores a new filter and reloads.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.custom

import app.cache.dirs.FacebookDirs
import app.cache.dirs.MessengerDirs
import app.cache.dirs.WeChatDirs
import app.cache.dirs.WhatsAppDirs
import app.filescan.FileQueries
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import java.io.File

class RecentFileViewModel(vmInfo: RecentFileVMInfo) : SendMediaViewModel<RecentFileVMInfo, ArrayList<File>>(vmInfo) {
    init {
        requestRefresh()
    }

    override fun loadData(): ArrayList<File> {
        // The app-directory sources skip the type filter, the search key and sorting.
        return if (vmInfo.sourceType == 1) {
            WeChatDirs.getInstance().files
        } else if (vmInfo.sourceType == 3) {
            WhatsAppDirs.getInstance().files
        } else if (vmInfo.sourceType == 2) {
            FacebookDirs.getInstance().files
        } else if (vmInfo.sourceType == 4) {
            MessengerDirs.getInstance().files
        } else {
            var files = FileQueries.getFilesModifiedWithinDays(vmInfo.days)
            // The type filter runs before the search key, so a search only looks at files that
            // already passed the type filter.
            files = FileUtils.getFilterList(files, vmInfo.filterType)
            files = filterBySearchKey(files)
            sortFiles(files)
            files
        }
    }

    fun setFilterType(filterType: Int) {
        vmInfo.filterType = filterType
        requestRefresh()
    }
}
