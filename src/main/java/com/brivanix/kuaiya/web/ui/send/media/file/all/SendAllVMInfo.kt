/*
 * Browsing state, where depth 0 is the top level and currentPath is the folder being listed.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.all

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

class SendAllVMInfo : SendVMInfo() {
    @JvmField
    var initialPath: String = ""
    var currentPath: String = ""
    var depth = 0
}
