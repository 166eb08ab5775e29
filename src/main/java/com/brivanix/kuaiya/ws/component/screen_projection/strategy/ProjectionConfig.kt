/*
 * Holds projection settings as read-only values with defaults; width and height default to half
 * the screen size, read when the object is built.
 */
package com.brivanix.kuaiya.ws.component.screen_projection.strategy

import app.layout.ScreenUtils

class ProjectionConfig(
    val mPath: String = "",
    val index: Int = -1,
    val quality: Int = 2,
    val threads: Int = 2,
    val priority: Int = 3,
    val width: Int = ScreenUtils.getInstance().screenWidth / 2,
    val height: Int = ScreenUtils.getInstance().screenHeight / 2,
    val mode: Int = 2,
    val chunkSize: Int = 5 * 1024 * 1024,
    val timeout: Int = 30
)
