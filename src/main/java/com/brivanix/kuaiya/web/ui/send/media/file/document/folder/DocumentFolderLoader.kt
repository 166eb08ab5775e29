/*
 * Pairs a loader with a companion of type lookups. The loader accepts document files and requests
 * a refresh at construction, but its loadData only returns true. The companion maps the folder
 * type numbers 0 to 5 to a string resource, a log key and a list index. A number outside 0 to 5
 * gets the doc string and index 0 but the "other" log key, so type 6 logs as "other" yet is named
 * and indexed as doc.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.document.folder

import app.feature.LogUtil
import app.cache.dirs.FileUtils
import app.resource.ResourceUtil
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

class DocumentFolderLoader(vmInfo: SendVMInfo) : SendMediaViewModel<SendVMInfo, Boolean>(vmInfo) {

    init {
        requestRefresh()
    }

    override fun acceptPath(path: String): Boolean {
        return FileUtils.isDocumentFile(path)
    }

    /**
     * Returns a fixed true, so this loader holds no list of its own.
     */
    override fun loadData(): Boolean {
        return true
    }

    companion object DocumentFolderHelper {
        fun reportFolderType(type: Int) {
            LogUtil.logTagged("upload_document_see_folder_type", getFolderTypeKey(type))
        }

        fun getFolderName(type: Int): String {
            return ResourceUtil.getString(getFolderStringId(type))
        }

        private fun getFolderStringId(type: Int): Int {
            return when (type) {
                0 -> R.string.comm_document_doc
                1 -> R.string.comm_document_ppt
                2 -> R.string.comm_document_xls
                3 -> R.string.comm_document_pdf
                4 -> R.string.comm_document_txt
                5 -> R.string.comm_other
                else -> R.string.comm_document_doc
            }
        }

        private fun getFolderTypeKey(type: Int): String {
            return when (type) {
                0 -> "doc"
                1 -> "ppt"
                2 -> "xls"
                3 -> "pdf"
                4 -> "txt"
                5 -> "other"
                else -> "other"
            }
        }

        /**
         * Returns 6, the same number DocumentFileLoader queries when neither documentType nor
         * selected paths are set.
         */
        fun getOtherFolderType(): Int {
            return 6
        }

        fun getFolderIndex(type: Int): Int {
            return when (type) {
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                else -> 0
            }
        }
    }

}
