/*
 * Navigation state for UnzipFileLoader: the unzip inbox root, the path being shown, and the number
 * of folders entered below the root.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip.unzip

import app.storage.PathManager
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

class UnzipVMInfo: SendVMInfo() {
    @JvmField
    var rootPath: String = PathManager.getInstance().inboxUnZipPath
    @JvmField
    var currentPath: String = ""
    @JvmField
    var level: Int = 0
}
