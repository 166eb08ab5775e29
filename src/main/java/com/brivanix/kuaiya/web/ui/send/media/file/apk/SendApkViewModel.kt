/*
 * Lists APK files, either the installed ones or the selected or found ones, and refreshes when any
 * APK path reports a status change.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.apk

import app.filescan.FileQueries
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import com.brivanix.kuaiya.ws.base.app.DmApk
import com.brivanix.kuaiya.ws.base.app.DmApkComparator
import java.io.File
import java.util.Collections

class SendApkViewModel(sendApkVMInfo: SendApkVMInfo) : SendMediaViewModel<SendApkVMInfo, ArrayList<File>>(sendApkVMInfo) {

    init {
        requestRefresh()
    }

    override fun acceptPath(path: String): Boolean {
        return FileUtils.isApkFile(path)
    }

    override fun loadData(): ArrayList<File> {
        return if (vmInfo.installedOnly) {
            // This list is sorted with type 0 and does not use searchKey or sortType.
            val installedApkFiles = FileQueries.getInstalledApkFiles()
            FileUtils.getSortFileList(installedApkFiles, 0)
            installedApkFiles
        } else {
            // After setSortType runs while data is present, the current list is reused once
            // instead of queried again, and the flag is cleared.
            var fileList = if (isLoaded()) {
                setLoaded(false)
                liveData?.value ?: ArrayList()
            } else {
                if (vmInfo.selectedPaths != null) {
                    getExistingFiles()
                } else {
                    FileQueries.getApkFiles()
                }
            }
            // Sort type 3 is handled here, because getSortType would map it to 1.
            if (isApkSortMode()) {
                val apks = ArrayList<DmApk>()
                // An empty list, or one whose first element is a DmApk, is treated as an already
                // parsed list from an earlier APK-mode load. Any other list is parsed into DmApk
                // objects.
                if (fileList.isEmpty() || fileList[0] is DmApk) {
                    fileList.forEach {
                        apks.add(it as DmApk)
                    }
                } else {
                    apks.addAll(FileQueries.parseApks(fileList))
                }
                Collections.sort(apks, DmApkComparator())
                fileList = filterBySearchKey(ArrayList(apks))
            } else {
                fileList = filterBySearchKey(fileList)
                sortFiles(fileList)
            }
            fileList
        }
    }

    private fun isApkSortMode(): Boolean {
        return vmInfo.sortType == 3
    }

}
