/*
 * When installedOnly is set, SendApkViewModel loads installed APKs instead of the found or
 * selected files.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.apk

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

class SendApkVMInfo : SendVMInfo() {
    @JvmField
    var installedOnly = false
}
