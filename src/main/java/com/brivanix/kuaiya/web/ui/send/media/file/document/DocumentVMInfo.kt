/*
 * Holds the document type filter for DocumentFileLoader, where -1 means no type is chosen.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.document

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

class DocumentVMInfo: SendVMInfo() {
    @JvmField
    var documentType = -1
}
