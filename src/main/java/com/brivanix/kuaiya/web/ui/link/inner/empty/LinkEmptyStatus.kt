/*
 * Gives the resource ids for one link option's title, icon, description and button text, plus the
 * action that opens that option from an activity.
 */
package com.brivanix.kuaiya.web.ui.link.inner.empty

import com.brivanix.kuaiya.ws.component.activity.BaseActivity

interface LinkEmptyStatus {
    fun getTitleRes():Int
    fun getIconRes():Int
    fun getDescriptionRes():Int
    fun getButtonTextRes():Int
    fun open(activity:BaseActivity,manual:Boolean)
}
