package com.brivanix.kuaiya.web.ui.userGuide.detail.model

/**
 * A guide row with a picture; imageIds holds the pictures of the whole guide, so the viewer opened
 * from a row can page through all of them.
 */
class ImageDetailItem(textRes: Int, val imageId: Int, val imageIds: ArrayList<Int>?) : DetailItem(textRes)
