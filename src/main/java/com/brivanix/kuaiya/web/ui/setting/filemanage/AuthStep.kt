/*
 * Pairs a drawable resource ID with a string resource ID for one authorization step.
 */
package com.brivanix.kuaiya.web.ui.setting.filemanage

data class AuthStep constructor(val mImageResId: Int, val mTextResId: Int) {
    override fun toString(): String {
        return "AuthStep(mImageResId=$mImageResId, mTextResId=$mTextResId)"
    }
}
