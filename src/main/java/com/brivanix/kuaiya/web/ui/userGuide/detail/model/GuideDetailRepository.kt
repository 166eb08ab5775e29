package com.brivanix.kuaiya.web.ui.userGuide.detail.model

import com.brivanix.kuaiya.recorder.R

/**
 * The rows of each guide, as (text, picture) pairs in the order they are shown.
 */
object GuideDetailRepository {

    fun linkDetails() = details(
            R.string.link_empty_desc_wlan to R.drawable.img_linked_wlan_local,
            R.string.link_empty_desc_wifiap to R.drawable.img_linked_hotspot,
            R.string.link_empty_desc_wifidirect to R.drawable.vc_link_wifidirect,
            R.string.link_empty_desc_4g to R.drawable.img_linked_4g)

    fun transferDetails() = details(
            R.string.guide_desc_1 to R.drawable.img_guide_1,
            R.string.guide_desc_2 to R.drawable.img_guide_2,
            R.string.comm_problem_send_cannot_find_file_desc to R.drawable.vc_comm_inbox)

    fun messageDetails() = details(
            R.string.message_tip_1 to R.drawable.vc_message_send,
            R.string.message_tip_2 to R.drawable.vc_message_pc,
            R.string.message_tip_3 to R.drawable.vc_comm_copy)

    fun cameraDetails() = details(
            R.string.guide_desc_3 to R.drawable.img_guide_3,
            R.string.permission_explain_camera_remote to R.drawable.vc_comm_camera2)

    fun screenShareDetails() = details(
            R.string.screen_share_service_content to R.drawable.vc_screenshare,
            R.string.permission_explain_screen_projection to R.drawable.img_guide_3)

    private fun details(vararg rows: Pair<Int, Int>): ArrayList<DetailItem> {
        val imageIds = ArrayList(rows.map { it.second })
        return rows.mapTo(ArrayList<DetailItem>()) { ImageDetailItem(it.first, it.second, imageIds) }
    }
}
