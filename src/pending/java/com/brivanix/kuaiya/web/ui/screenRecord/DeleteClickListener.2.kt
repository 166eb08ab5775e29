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

class DeleteClickListener(private val file: File, private val activity: BaseActivity, private val deleteFinish: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Work starts on the main thread so the progress dialog can be shown there.
        GlobalScope.launch(Dispatchers.Main){
            activity.showProgressDialog(R.string.comm_deleting, true)
            // Deletion and clearing the send state run on the IO dispatcher, off the main thread.
            withContext(Dispatchers.IO){
                FileUtils.deleteFile(file, true)
                SendStateHelper.clear()
            }
            // Called only after the IO block has finished, so the caller sees the file already
            // gone.
            deleteFinish.invoke()
            LogUtil.logMessage("sreenrecord_menu_delete")
            activity.dismissProgressDialogDelayed()
        }
    }
}
