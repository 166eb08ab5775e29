/*
 * Supplies a time-sorted list of GIF files to a BaseViewModel. On creation it scans the default
 * storage path and registers with StatusNotifier, so a change to a valid file triggers a refresh
 * 500 ms later. It then requests an immediate load, and loadData builds the list from
 * MediaFileLists.
 */
package com.brivanix.kuaiya.web.ui.gif

import app.events.status.StatusNotifier
import app.storage.PathManager
import app.cache.dirs.FileUtils

import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import com.brivanix.kuaiya.ws.component.file.media.store.MediaFileLists

import java.io.File

class GifViewModel(baseVMInfo: AppViewModelParams) : BaseViewModel<AppViewModelParams, ArrayList<File>>(baseVMInfo) {
    init {
        scanPath(PathManager.getInstance().getDefaultPath())
        // If loader is null, no status listener is registered, and only the initial refresh
        // happens.
        loader?.register(StatusNotifier.getInstance(), object : StatusNotifier.StatusListener {
            override fun onStatus(path: String?, isAdd: Boolean) {
                if (FileUtils.isValid(path)) {
                    refreshHandler.postDelayed({ requestRefresh() }, 500)
                }
            }
        })
        requestRefresh()
    }

    override fun loadData(): ArrayList<File> {
        val list = MediaFileLists.getGifList()
        // 1 sorts the files by time
        FileUtils.getSortFileList(list, 1)
        return list
    }
}
