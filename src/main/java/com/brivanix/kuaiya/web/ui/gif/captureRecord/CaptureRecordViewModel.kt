/*
 * Supplies the image files found in the PathManager image directory as view-model data. The
 * constructor passes that directory to scanPath and requests a refresh. loadData rebuilds the list
 * through FileUtils.getSortFileList.
 */
package com.brivanix.kuaiya.web.ui.gif.captureRecord

import app.storage.PathManager
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import java.io.File

class CaptureRecordViewModel(baseVMInfo: AppViewModelParams) : BaseViewModel<AppViewModelParams, ArrayList<File>>(baseVMInfo) {
    private val imageDir: String = PathManager.getInstance().imageDir

    init {
        scanPath(imageDir)
        requestRefresh()
    }

    override fun loadData(): ArrayList<File> {
        // image files, sorted by time
        return FileUtils.getSortFileList(imageDir, 1, 1)
    }
}
