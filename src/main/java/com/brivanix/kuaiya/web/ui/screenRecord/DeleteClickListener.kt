/*
 * Deletes files off the main thread while a progress dialog is shown, then runs a callback on the
 * main thread. The secondary constructor stores a single file, which routes onClick to
 * deleteSingle. The primary constructor leaves file null, so the whole list goes through the batch
 * path. In both paths the callback runs only after the background work has returned, and the
 * dialog is dismissed after the callback.
 */
package com.brivanix.kuaiya.web.ui.screenRecord

import android.view.View
import app.feature.LogUtil
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteClickListener(
    private val activity : BaseActivity,
    private val files : ArrayList<File>,
    private val onDeleted : () -> Unit
) : View.OnClickListener {
    /**
     * Set only by the secondary constructor; its presence alone chooses the single-file path in
     * onClick.
     */
    private var file: File? = null

    constructor(file: File, activity: BaseActivity, deleteFinish: () -> Unit) : this(activity, arrayListOf(file), deleteFinish) {
        this.file = file
    }

    override fun onClick(v: View?) {
        val single = file
        if (single != null) {
            deleteSingle(single)
            return
        }
        GlobalScope.launch(Dispatchers.Main) {


            activity.showProgressDialog(R.string.comm_deleting, true)

            withContext(Dispatchers.Default) {
                // Iterates a snapshot copy of the list, so changes to the list during deletion do
                // not affect the loop.
                files.toList().forEach {
                    FileUtils.delete(it, true)
                }
                SendStateHelper.refreshState()
            }
            // Runs back on the main thread, so the callback can touch views.
            onDeleted()

            activity.dismissProgressDialogDelayed()
        }
    }

    private fun deleteSingle(file: File) {
        GlobalScope.launch(Dispatchers.Main){
            activity.showProgressDialog(R.string.comm_deleting, true)
            // Unlike the batch path, this uses deleteFile on the IO dispatcher and logs the delete
            // event itself.
            withContext(Dispatchers.IO){
                FileUtils.deleteFile(file, true)
                SendStateHelper.refreshState()
            }
            onDeleted.invoke()
            LogUtil.logMessage("sreenrecord_menu_delete")
            activity.dismissProgressDialogDelayed()
        }
    }
}
