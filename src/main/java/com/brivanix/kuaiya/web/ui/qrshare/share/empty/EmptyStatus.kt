/*
 * Describes one way of bringing up a network for sharing: resource ids for its title, description
 * and icon, plus open and close actions.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.empty

import android.content.Context
import com.brivanix.kuaiya.ws.component.activity.BaseActivity

interface EmptyStatus {
    val titleRes: Int

    val descriptionRes: Int

    val iconRes: Int

    fun openNetwork(activity: BaseActivity, fromRequest: Boolean)

    fun closeNetwork(context: Context)

}
