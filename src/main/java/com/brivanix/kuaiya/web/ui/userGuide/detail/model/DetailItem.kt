package com.brivanix.kuaiya.web.ui.userGuide.detail.model

/**
 * One row of a guide: the string resource of its text.
 */
open class DetailItem(val textRes: Int)
