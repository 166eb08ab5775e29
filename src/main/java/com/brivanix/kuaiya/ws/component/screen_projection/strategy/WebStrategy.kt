/*
 * Streams the screen over a WebSocket from RemoteControlManager. Each frame from the base
 * ImageReader is copied into a bitmap, cropped, compressed to JPEG at quality 30, Base64-encoded
 * and sent. The socket is looked up once, lazily, on the first frame; if it is missing or closed,
 * the projection is stopped instead of sending. On projection failure, an error text is sent on a
 * channel looked up afresh.
 */
package com.brivanix.kuaiya.ws.component.screen_projection.strategy

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.media.Image
import android.os.Build
import android.util.Base64

import app.remote.control.RemoteControlManager

import org.java_websocket.WebSocket

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

@TargetApi(Build.VERSION_CODES.KITKAT)
class WebStrategy : ImageReaderStrategy() {

    /**
     * The channel is resolved on first access and then cached, so a channel replaced later in
     * RemoteControlManager is not seen here. notifyError looks it up anew.
     */
    private val webSocketLazy = lazy {
        RemoteControlManager.getInstance().getChannel(5)
    }

    private val webSocket: WebSocket? by webSocketLazy

    override fun onCreate() {
        projectionMode = 0
        super.onCreate()
    }

    override fun notifyError() {
        val ws = RemoteControlManager.getInstance().getChannel(5)
        ws?.takeIf { it.isOpen }?.send("error0")
    }

    /**
     * Runs on the reader's handler thread, once per frame.
     */
    override fun sendFrame(image: Image?) {
        if (webSocket == null || !webSocket!!.isOpen) {
            stopProjection()
            return
        }

        if (image != null) {
            val planes = image.planes
            val buffer: ByteBuffer?
            if (planes[0].buffer != null) {
                buffer = planes[0].buffer
            } else {
                return
            }
            try {
                val width = image.width
                val height = image.height
                val pixelStride =
                    planes[0].pixelStride //以RGBA下的第一个平面为例，得出的实际buffer实际还是RGBA排列的，像素步幅其实就是一个像素占用的字节数
                // Rows can be longer than width × pixelStride. For example, width 1080,
                // pixelStride 4 and rowStride 4352 give a rowPadding of 32 bytes. The bitmap is
                // then 1088 pixels wide so the buffer can be copied as is, and the crop below cuts
                // it back to 1080.
                val rowPadding =
                    planes[0].rowStride - pixelStride * width //每一行除了显示的像素数据外的padding值（字节）
                val bitmap = Bitmap.createBitmap(
                    width + rowPadding / pixelStride,
                    height,
                    Bitmap.Config.ARGB_8888
                )
                bitmap.copyPixelsFromBuffer(buffer)
                val rightBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height)
                val outputStream = ByteArrayOutputStream(8192)
                rightBitmap.compress(Bitmap.CompressFormat.JPEG, 30,
                    outputStream)
                // Checked again because compression takes time and the socket can close in the
                // meantime. Base64.DEFAULT inserts line breaks, and send(ByteArray) goes out as a
                // binary message.
                if (webSocket!!.isOpen) {
                    webSocket!!.send(
                        Base64.encode(outputStream.toByteArray(),
                            Base64.DEFAULT))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
        }
    }
}
