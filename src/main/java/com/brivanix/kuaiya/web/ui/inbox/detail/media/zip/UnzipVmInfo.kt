/*
 * Holds the unzip browser's state: the root folder, the current path and how deep below the root
 * it is.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip

import app.storage.PathManager
import com.brivanix.kuaiya.web.ui.inbox.detail.base.InboxDetailParams

class UnzipVmInfo: InboxDetailParams() {
    @JvmField
    var rootPath: String = PathManager.getInstance().inboxUnZipPath
    @JvmField
    var mPath = ""
    var depth = 0
}
