/*
 * Provides a view model whose loadData returns the isFolderOnly flag, which is always true,
 * instead of a file list. Its companion holds shared helpers for document types 0 to 5:
 * normalizing a raw type, turning it into a string resource label, and logging the chosen type
 * under a short folder name. Labels and log names come from separate when-tables, so both must be
 * edited together when a type is added.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.document.folder

import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseVMInfo
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import app.cache.dirs.FileUtils
import app.resource.ResourceUtil
import app.feature.LogUtil

class SendDocumentFolderViewModel(vminfo: SendBaseVMInfo) : SendBaseViewModel<SendBaseVMInfo, Any>(vminfo) {
    init {
        refresh()
    }

    override fun loadData(): Any? {
        return isFolderOnly
    }

    protected val isFolderOnly: Boolean
        protected get() = true

    override fun isValidPath(path: String): Boolean {
        return FileUtils.isDocumentFile(path)
    }

    companion object {
        val typeCount: Int
            get() {
                return 6
            }

        fun getTypeLabel(type: Int): String {
            return ResourceUtil.getString(getTypeLabelResId(type))
        }

        fun normalizeType(type: Int): Int {
            return when (type) {
                // Values 1 to 5 pass through unchanged, and anything else, such as -1 or 7,
                // becomes 0.
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                else -> 0
            }
        }

        fun reportTypeSelected(type: Int) {
            LogUtil.logTagged("upload_document_see_folder_type", getTypeFolderName(type))
        }

        private fun getTypeLabelResId(type: Int): Int {
            return when (type) {
                1 -> R.string.comm_document_ppt
                2 -> R.string.comm_document_xls
                3 -> R.string.comm_document_pdf
                4 -> R.string.comm_document_txt
                5 -> R.string.comm_other
                else -> R.string.comm_document_doc
            }
        }

        private fun getTypeFolderName(type: Int): String {
            return when (type) {
                0 -> "doc"
                1 -> "ppt"
                2 -> "xls"
                3 -> "pdf"
                4 -> "txt"
                // Unknown types are logged as other, while their label is doc.
                5 -> "other"
                else -> "other"
            }
        }
    }
}
