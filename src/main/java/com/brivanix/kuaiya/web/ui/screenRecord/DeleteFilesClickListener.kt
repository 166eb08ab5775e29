/*
 * Deletes a batch of files on click. A progress dialog is shown on the main thread, and the
 * deletions and a send-state refresh run on the IO dispatcher. The callback, event log and dialog
 * dismissal then follow back on the main thread.
 */
package com.brivanix.kuaiya.web.ui.screenRecord

import android.view.View
import app.feature.LogUtil
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class DeleteFilesClickListener(private val activity: BaseActivity, private val dataList: ArrayList<File>, private val deleteFinish: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        GlobalScope.launch(Dispatchers.Main){
            activity.showProgressDialog(R.string.comm_deleting, true)
            withContext(Dispatchers.IO){
                // Works on a copy, so the loop is unaffected if the caller's list changes while
                // files are being deleted.
                val list = ArrayList(dataList)
                for (file in list) {
                    FileUtils.deleteFile(file, true)
                }
                SendStateHelper.refreshState()
            }
            deleteFinish.invoke()
            LogUtil.logMessage("sreenrecord_edit_delete")
            activity.dismissProgressDialogDelayed()
        }
    }
}
