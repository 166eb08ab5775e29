/*
 * Holds the file source, the age window in days (default 7), and the type filter.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.custom

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

class RecentFileVMInfo : SendVMInfo() {
    @JvmField
    var sourceType = 0
    @JvmField
    var days = 7
    var filterType = 9
}
