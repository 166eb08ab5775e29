/*
 * Paging state: a mutable row offset and a fixed page size.
 */
package com.brivanix.kuaiya.web.ui.feedback.lookfeedback

import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams

class LookFeedbackVMInfo : AppViewModelParams() {
    var offset = 0
    val pageSize = 100

}
