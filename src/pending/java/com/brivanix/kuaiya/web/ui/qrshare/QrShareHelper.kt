package com.brivanix.kuaiya.web.ui.qrshare

import com.brivanix.kuaiya.web.ui.link.BaseLinkFragment
import com.brivanix.kuaiya.ws.component.activity.BaseActivity

object QrShareHelper {
    /**
     * Sharing by QR code goes over the same networks as linking, so location is asked for exactly
     * when a link could be made, as UploadManager does before linking.
     */
    fun needOpenGps(activity: BaseActivity): Boolean = BaseLinkFragment.isLinkReady()
}
