/*
 * Mutable view-model parameters: category, sort type and search key, defaulting to 0, 1 and empty.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base

import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams

open class InboxDetailParams : AppViewModelParams() {
    @JvmField
    var category: Int = 0

    @JvmField
    var sortType: Int = 1

    @JvmField
    var searchKey: String = ""
}
