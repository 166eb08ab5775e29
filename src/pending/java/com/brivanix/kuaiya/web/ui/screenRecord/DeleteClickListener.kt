package com.brivanix.kuaiya.web.ui.screenRecord

import android.view.View
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.send.state.SendStateHelper
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Deletes the given files in the background while a progress dialog is shown, then runs onDeleted
 * on the main thread.
 */
class DeleteClickListener(
    private val activity : BaseActivity,
    private val files : ArrayList<File>,
    private val onDeleted : () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        GlobalScope.launch(Dispatchers.Main) {


            activity.showProgressDialog(R.string.comm_deleting, true)

            withContext(Dispatchers.Default) {
                // The list is copied so that a change to the given list during the loop cannot
                // affect the iteration.
                files.toList().forEach {
                    FileUtils.delete(it, true)
                }
                SendStateHelper.refresh()
            }
            // This runs only after the background block returns, so the UI is updated once every
            // file is handled.
            onDeleted()

            activity.dismissProgressDialogDelayed()
        }
    }
}
