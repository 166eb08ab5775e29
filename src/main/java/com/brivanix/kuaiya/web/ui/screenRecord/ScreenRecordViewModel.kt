/*
 * Backs the screen-recording list by gathering recording files under the storage root path,
 * leaving out the one currently being recorded, and offering the actions a user can take on them.
 * Most action methods hand the file or file list to a sharing, upload, details or dialog helper
 * and then log a named event. Deletion goes through a confirmation dialog whose confirm button
 * carries the caller's completion callback. Starting a recording requests the overlay-window
 * permission and, on either outcome, installs the given listener and shows the floating control
 * view.
 */
package com.brivanix.kuaiya.web.ui.screenRecord

import android.Manifest
import android.app.Activity
import android.content.Context
import app.detail.FileDetails
import app.feature.LogUtil
import app.storage.PathManager
import app.share.FileShareUtils
import app.cache.dirs.FileUtils
import app.resource.ResourceUtil
import app.launch.ShareUtils
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewListener
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import java.io.File
import java.util.ArrayList

class ScreenRecordViewModel(vmInfo: AppViewModelParams) : BaseViewModel<AppViewModelParams, ArrayList<File>>(vmInfo) {
    init {
        val fileRoot =
            PathManager.getInstance().rootPath
        // The root is scanned before the first refresh request is made.
        scanPath(fileRoot)
        requestRefresh()
    }

    override fun loadData(): ArrayList<File> {
        val fileRoot =
            PathManager.getInstance().rootPath
        val list = FileUtils.listFiles(fileRoot, 3, 1)
        // Leave out the file that is still being recorded
        val recordingPath: String = ControlView.getRecordingPath()
        // An empty path means no recording is in progress. Removal relies on File equality, which
        // compares pathnames, so the entry is only dropped when the listed file's path matches
        // this string exactly, for example the same absolute path.
        if (recordingPath.isNotEmpty()) {
            val recordingFile = File(recordingPath)
            list.remove(recordingFile)
        }
        return list
    }

    fun processFile(data: File) {
        ShareUtils.openFile(data)
    }

    fun shareViaQrCode(activity: BaseActivity, data: File) {
        QrShareActivity.startWithFile(activity, data)
        LogUtil.logMessage("sreenrecord_menu_qrshare")
    }

    fun shareFilesViaQrCode(activity: BaseActivity, dataList: ArrayList<File>) {
        QrShareActivity.startWithFiles(activity, dataList)
        LogUtil.logMessage("sreenrecord_edit_qrshare")
    }

    fun sendViaWifi(activity: BaseActivity, data: File): Boolean {
        // When checkLinkReady reports true, nothing is uploaded and false is returned, so callers
        // can use the result to tell whether the upload was started.
        if (UploadManager.checkLinkReady(activity)) {
            return false
        }
        UploadManager.getInstance().uploadFile(data, 3)
        LogUtil.logMessage("sreenrecord_menu_send")
        return true
    }

    fun sendFilesViaWifi(activity: BaseActivity, dataList: ArrayList<File>): Boolean {
        // Same check as sendViaWifi, applied once for the whole list.
        if (UploadManager.checkLinkReady(activity)) {
            return false
        }
        UploadManager.getInstance().uploadFiles(dataList, 3)
        LogUtil.logMessage("sreenrecord_edit_send_send")
        return true
    }

    fun shareFile(data: File) {
        ShareUtils.shareFileWithType(3, data)
        LogUtil.logMessage("sreenrecord_menu_share")
    }

    fun sendViaBluetooth(context: Context, data: File) {
        FileShareUtils.shareFile(context, data)
        LogUtil.logMessage("sreenrecord_menu_bluetooth_send")
    }

    fun sendFilesViaBluetooth(context: Context, dataList: ArrayList<File>) {
        FileShareUtils.shareFiles(context, dataList)
        LogUtil.logMessage("sreenrecord_edit_bluetooth_send")
    }

    fun confirmDelete(activity: BaseActivity, data: File, deleteFinish: () -> Unit) {
        val builder = MessageDialog.MessageDialogBuilder(activity)
        builder.setTitle(R.string.comm_delete)
        val message = ResourceUtil.getString(R.string.comm_sure_to_delete_item)
        // The localized template is filled with the file name, so it is expected to hold one
        // string placeholder.
        builder.setMessageText(String.format(message, data.name))
        builder.setLeftButton(R.string.comm_cancel, null)
        // Cancel gets no listener, while the red confirm button hands the file, activity and
        // completion callback to DeleteClickListener.
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, DeleteClickListener(data, activity, deleteFinish))
        builder.show()
    }

    fun showDetails(activity: Activity, data: File) {
        FileDetails.showDetails(activity, data)
        LogUtil.logMessage("sreenrecord_menu_detail")
    }

    fun requestProjectionPermission(activity: BaseActivity, controlViewListener: ControlViewListener) {
        activity.requestPermission(Manifest.permission.SYSTEM_ALERT_WINDOW,
                ResourceUtil.getString(R.string.permission_explain_window_screen_projection), object : PermissionCallback {
            override fun onGranted(vararg permissions: String?) {
                startProjection(activity, controlViewListener)
            }

            // Projection is started whether or not the permission was granted
            override fun onDenied(vararg permissions: String?) {
                startProjection(activity, controlViewListener)
            }

        })
        // The start event is logged as soon as the request is issued, independent of the
        // permission outcome.
        LogUtil.logMessage("sreenrecord_start")
    }

    private fun startProjection(activity: BaseActivity, controlViewListener: ControlViewListener) {
        // The listener is set before the control view is shown, so the view appears already wired
        // to the caller's listener.
        ControlViewManager.setListener(controlViewListener)
        ControlViewManager.showControlView()
    }

}
