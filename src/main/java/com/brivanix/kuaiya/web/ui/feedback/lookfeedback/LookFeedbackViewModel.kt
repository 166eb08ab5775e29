/*
 * Loads one page of feedback from the remote service, moves between pages and deletes items.
 * loadData reads vmInfo.offset and pageSize when it runs, so the paging methods change the offset
 * first and then call requestRefresh.
 */
package com.brivanix.kuaiya.web.ui.feedback.lookfeedback

import com.brivanix.kuaiya.web.ui.feedback.model.Feedback
import com.brivanix.kuaiya.web.ui.feedback.retrofit.FeedbackServiceProvider
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException

class LookFeedbackViewModel(lookFeedbackVMInfo: LookFeedbackVMInfo) :
        BaseViewModel<LookFeedbackVMInfo, ArrayList<Feedback>>(lookFeedbackVMInfo) {

    /**
     * The first page is requested as soon as the model is built, at offset 0.
     */
    init {
        requestRefresh()
    }

    /**
     * The call blocks. An IOException or a null body both give an empty list, so a failed load
     * looks like an empty page.
     */
    override fun loadData(): ArrayList<Feedback> {
        val response = try {
            FeedbackServiceProvider
                .createFeedbackService()
                .get(vmInfo.offset, vmInfo.pageSize)
                .execute()
        } catch (e: IOException) {
            return ArrayList()
        }
        return response.body() ?: ArrayList()
    }

    /**
     * An offset of 100 goes to 0; at 0 it stays and page one is reloaded.
     */
    fun previousPage() {
        if (vmInfo.offset > 0) {
            vmInfo.offset -= vmInfo.pageSize
        }
        requestRefresh()
    }

    /**
     * There is no upper bound, so past the last page whatever the service returns for the larger
     * offset is loaded.
     */
    fun nextPage() {
        vmInfo.offset += vmInfo.pageSize
        requestRefresh()
    }

    fun delete(fbList: ArrayList<Feedback>) {
        GlobalScope.launch {
            var ids = ""
            // Ids a and b build "a,b,", and the trailing comma is cut before sending, giving
            // "a,b".
            fbList.forEach { ids += ("${it.mId}" + ",") }
            val response = try {
                FeedbackServiceProvider
                    .createFeedbackService().delete(ids.substring(0, ids.length-1)).execute()
            } catch (e: IOException) {
                return@launch
            }
            // The list reloads only when the server accepts the delete.
            if(response.isSuccessful){
                requestRefresh()
            }
        }
    }

}
