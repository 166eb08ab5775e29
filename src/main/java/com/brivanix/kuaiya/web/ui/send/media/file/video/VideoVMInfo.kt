/*
 * Options for VideoFileLoader: a folder to restrict the list to, and a flag that chooses the
 * all-folders scan.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.video

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

class VideoVMInfo: SendVMInfo() {
    @JvmField
    var showAllVideos: Boolean = false
    @JvmField
    var folderPath: String? = null
}
