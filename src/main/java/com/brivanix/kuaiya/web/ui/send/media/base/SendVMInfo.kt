/*
 * Shared list parameters, where sortType -1 means no sort type was chosen and a non-null
 * selectedPaths limits the list to those paths.
 */
package com.brivanix.kuaiya.web.ui.send.media.base

import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams

open class SendVMInfo : AppViewModelParams() {
    @JvmField
    var sortType = -1
    var searchKey: String = ""
    @JvmField
    var selectedPaths: ArrayList<String>? = null
}
