/*
 * Lists image files from one directory and runs actions on one or several of them: Bluetooth send,
 * QR share, GIF creation, confirmed deletion, detail view, upload to a linked device and plain
 * sharing. Most actions call one helper and then log an event name. The init block resolves the
 * image directory, passes it to scanPath and then calls requestRefresh, so loadData reads a
 * directory that is already set. Deletions show a progress dialog, delete on a background
 * dispatcher, refresh send state and then run the caller's callback on the main thread so the
 * caller can reload the list.
 */
package com.brivanix.kuaiya.web.ui.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.detail.FileDetails
import app.feature.LogUtil
import app.storage.PathManager
import app.share.FileShareUtils
import app.cache.dirs.FileUtils
import app.resource.ResourceUtil
import app.launch.ShareUtils
import app.toast.ToastUtils
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.gif.GifActivity
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGeneratorCallback
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialog
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialogLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The second type argument matches what loadData returns, an ArrayList of image files.
 */
class CameraViewModel(baseVMInfo: AppViewModelParams) :
    BaseViewModel<AppViewModelParams, ArrayList<File>>(baseVMInfo) {

    /**
     * Assigned once in init and never changed, so a later change to the image directory is not
     * picked up by loadData.
     */
    private val imageDir: String

    fun sendFileViaBluetooth(context: Context, data: File) {
        FileShareUtils.shareFile(context, data)
        LogUtil.logMessage("camera_bluetooth_send")
    }

    fun sendFilesViaBluetooth(context: Context, dataList: ArrayList<File>) {
        FileShareUtils.shareFiles(context, dataList)
        LogUtil.logMessage("camera_multi_bluetooth_send")
    }

    fun createGifFromFiles(activity: BaseActivity, dataList: ArrayList<File>, createFinish: () -> Unit) {
        // A GIF needs at least two frames; with zero or one selected file only a toast is shown
        // and no dialog opens.
        if (dataList.size <= 1) {
            ToastUtils.showResToast(R.string.comm_image_select_multi)
            return
        }
        // The speed index chosen in the dialog is passed unchanged to the generator.
        GifSpeedDialogLauncher.show(activity, dataList, object : GifSpeedDialog.OnSpeedSelectListener {
            override fun onSpeedSelected(speedIndex: Int) {
                // The output directory is looked up only once a speed has been chosen.
                val outDir = PathManager.getInstance().getGifDir()
                GifGenerator.generate(activity, dataList, speedIndex, outDir,
                    object : GifGeneratorCallback {
                        override fun onSuccess() {
                            // The caller's callback runs before GifActivity is started, so the
                            // caller can finish its own work first.
                            createFinish()
                            val intent = Intent(activity, GifActivity::class.java)
                            activity.startActivityWithAnim(intent, 12)
                            LogUtil.logMessage("webphoto_multigenerategif")
                        }

                        override fun onFailure() {
                        }

                    })
            }
        })
    }

    fun confirmDeleteFile(activity: BaseActivity, data: File, deleteFinish: () -> Unit) {
        val builder = MessageDialog.MessageDialogBuilder(activity)
        builder.setTitle(R.string.comm_delete)
        // The confirmation text fills the single-item delete template with the localized word for
        // image.
        builder.setMessageText(
            String.format(
                ResourceUtil.getString(R.string.comm_sure_to_delete_item),
                ResourceUtil.getString(R.string.comm_image)
            )
        )
        // A null listener means cancel only closes the dialog.
        builder.setLeftButton(R.string.comm_cancel, null)
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The coroutine starts on Main so the progress dialog and the callback touch
                    // the UI on the main thread, while withContext moves the deletion itself to
                    // Default.
                    GlobalScope.launch(Dispatchers.Main) {
                        activity.showProgressDialog(R.string.comm_deleting, true)
                        withContext(Dispatchers.Default) {
                            FileUtils.deleteFile(data, true)
                            // Send state is refreshed after the deletion, still on the background
                            // dispatcher.
                            SendStateHelper.refreshState()
                        }
                        // deleteFinish is called even if FileUtils.deleteFile did not remove the
                        // file.
                        deleteFinish()
                        LogUtil.logMessage("webphoto_delete")
                        // The progress dialog is dismissed only after the callback and the log
                        // call have run.
                        activity.dismissProgressDialogDelayed()
                    }
                }

            })
        builder.show()
    }

    fun confirmDeleteFiles(activity: BaseActivity, dataList: ArrayList<File>, deleteFinish: () -> Unit) {
        val builder = MessageDialog.MessageDialogBuilder(activity)
        builder.setTitle(R.string.comm_delete)
        builder.setMessageText(
            String.format(
                ResourceUtil.getString(R.string.comm_sure_to_delete_select_items),
                ResourceUtil.getString(R.string.comm_image)
            )
        )
        builder.setLeftButton(R.string.comm_cancel, null)
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    GlobalScope.launch(Dispatchers.Main) {
                        activity.showProgressDialog(R.string.comm_deleting, true)
                        withContext(Dispatchers.Default) {
                            // The loop walks a copy of the list taken when the background step
                            // starts, so later changes to dataList do not alter which files are
                            // deleted.
                            val fileList = ArrayList(dataList)
                            for (file in fileList) {
                                FileUtils.deleteFile(file, true)
                            }
                            // One refresh is made after all deletions, not one per file.
                            SendStateHelper.refreshState()
                        }
                        // As with a single delete, this runs after the loop whatever each
                        // deleteFile call did.
                        deleteFinish()
                        LogUtil.logMessage("webphoto_multidelete")
                        activity.dismissProgressDialogDelayed()
                    }
                }

            })
        builder.show()
    }

    fun openPhotoDetail(activity: Activity, data: File) {
        FileDetails.showDetails(activity, data)
        LogUtil.logMessage("webphoto_detail")
    }

    override fun loadData(): ArrayList<File> {
        // Reads imageDir, which init assigns before requestRefresh is called.
        return FileUtils.getSortFileList(imageDir, 1, 1) //image files sorted by time
    }

    fun shareFileByQr(activity: BaseActivity, data: File) {
        QrShareActivity.startWithFile(activity, data)
        LogUtil.logMessage("camera_qr_share")
    }

    fun shareFilesByQr(activity: BaseActivity, dataList: ArrayList<File>) {
        QrShareActivity.startWithFiles(activity, dataList)
        LogUtil.logMessage("camera_multi_qr_share")
    }

    // Returns true when the file was handed to the upload manager.
    fun sendFileToDevice(activity: BaseActivity, data: File): Boolean {
        if (UploadManager.checkLinkReady(activity)) {
            return false
        }
        UploadManager.getInstance().uploadFile(data, 1)
        LogUtil.logMessage("camera_send")
        return true
    }

    // Returns true when the files were handed to the upload manager.
    fun sendFilesToDevice(activity: BaseActivity, dataList: ArrayList<File>): Boolean {
        if (UploadManager.checkLinkReady(activity)) {
            return false
        }
        UploadManager.getInstance().uploadFiles(dataList, 1)
        LogUtil.logMessage("camera_multi_send")
        return true
    }

    fun shareFile(data: File) {
        ShareUtils.shareFileWithType(1, data)
        LogUtil.logMessage("webphoto_share")
    }

    init {
        // The directory is resolved before scanPath and requestRefresh use it.
        imageDir = PathManager.getInstance().getImageDir()
        // Scanning comes before the refresh request, so the directory is scanned before the first
        // load is requested.
        scanPath(imageDir)
        requestRefresh()
    }
}
