package com.brivanix.kuaiya.web.ui.send.media.file.custom

import lib.ws.base.common.component.file.app.FacebookFileManager
import lib.ws.base.common.component.file.app.MessengerFileManager
import lib.ws.base.common.component.file.app.WeixinFileManager
import lib.ws.base.common.component.file.app.WhatsAppFileManager
import app.filescan.FileQueries
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import java.io.File

class RecentFileViewModel(vmInfo: RecentFileVMInfo) : SendMediaViewModel<RecentFileVMInfo, ArrayList<File>>(vmInfo) {
    init {
        requestRefresh()
    }

    override fun loadData(): ArrayList<File> {
        // App sources return their list without the filter, search or sort steps that local files
        // go through.
        return if (vmInfo.sourceType == 1) {
            WeixinFileManager.getInstance().fileList
        } else if (vmInfo.sourceType == 3) {
            WhatsAppFileManager.getInstance().fileList
        } else if (vmInfo.sourceType == 2) {
            FacebookFileManager.getInstance().fileList
        } else if (vmInfo.sourceType == 4) {
            MessengerFileManager.getInstance().fileList
        } else {
            var files = FileQueries.getFilesByKind(vmInfo.fileCategory)
            files = FileUtils.getFilterList(files, vmInfo.filterType)
            files = filterBySearchKey(files)
            sortFiles(files)
            files
        }
    }

    /**
     * Only the local file branch reads filterType, so with an app source this refresh returns the
     * same list.
     */
    fun setFilterType(filterType: Int) {
        vmInfo.filterType = filterType
        requestRefresh()
    }
}
