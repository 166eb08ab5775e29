/*
 * Callback interface with a single hook that is fired when a network status changes.
 */
package com.brivanix.kuaiya.web.ui.link

interface NetworkStatusListener {
    fun onStatusChanged()
}
