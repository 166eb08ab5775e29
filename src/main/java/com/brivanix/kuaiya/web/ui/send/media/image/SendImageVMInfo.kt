/*
 * Extends the send settings with an optional folder path, empty meaning none.
 */
package com.brivanix.kuaiya.web.ui.send.media.image

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

class SendImageVMInfo : SendVMInfo() {
    @JvmField
    var folderPath = ""
}
