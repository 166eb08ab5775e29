/*
 * Five fixed kinds; Java serialization stores each constant by name, so renaming breaks saved
 * values.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail.model

import java.io.Serializable

enum class Type : Serializable{
    LINK,
    TRANSFER,
    MESSAGE,
    CAMERA,
    SCREEN_SHARE
}
