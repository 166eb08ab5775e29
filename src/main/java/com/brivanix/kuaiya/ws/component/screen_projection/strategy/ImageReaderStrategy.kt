/*
 * Base for services that capture the screen frame by frame. Once the projection is ready, it opens
 * an ImageReader at full screen size, points a virtual display at the reader's surface, and passes
 * each new frame to the subclass's sendFrame on a dedicated handler thread. Subclasses only turn
 * frames into output and report errors. The started flag, shared with the base service, decides
 * whether stopProjection and onDestroy have anything to release. A projection stopped by the
 * system, an explicit stopProjection and service destruction all lead to the same release path.
 */
package com.brivanix.kuaiya.ws.component.screen_projection.strategy

import android.annotation.TargetApi
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.os.Build
import android.os.Handler
import android.os.HandlerThread

import app.layout.ScreenUtils
import app.log.Logger

import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjectionService

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
abstract class ImageReaderStrategy : ScreenProjectionService() {

    private val tag = "ImageReaderStrategy"

    private var imageReader: ImageReader? = null

    private var virtualDisplay: VirtualDisplay? = null

    /**
     * Holds an image only for the span of one listener call; the listener's finally block closes
     * it.
     */
    private var latestImage: Image? = null

    //发出一帧
    abstract fun sendFrame(image: Image?)

    //通知错误信息
    abstract fun notifyError()

    private fun closeLatestImage() {
        latestImage?.close()//回收
        latestImage = null
    }

    /**
     * maxImages is 2 and acquireLatestImage drops older frames, so each image must be closed
     * before more arrive or the reader stalls. The finally block does this even when sendFrame
     * throws. Frames are delivered on the HandlerThread rather than the main thread, so sendFrame
     * can do encoding and network work there.
     */
    private fun setupImageReader() {
        imageReader = ImageReader.newInstance(
            ScreenUtils.getInstance().screenWidth,
            ScreenUtils.getInstance().screenHeight, PixelFormat.RGBA_8888, 2)
        val handlerThread = HandlerThread(tag)
        handlerThread.start()
        val handler = Handler(handlerThread.looper)
        imageReader?.setOnImageAvailableListener({ reader ->
            try {
                latestImage = reader.acquireLatestImage()
                sendFrame(latestImage)
                Logger.d(tag, "call onImageAvailable image is null? ${latestImage == null}")
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            } finally {
                closeLatestImage()
            }
        }, handler)
    }

    private fun startVirtualDisplay(projection: MediaProjection) {
        setupImageReader()
        virtualDisplay = createVirtualDisplay(
            imageReader!!.surface,
            ScreenUtils.getInstance().screenWidth,
            ScreenUtils.getInstance().screenHeight)
        started = true
    }

    /**
     * Clears started, so a later stopProjection or onDestroy skips releasing again.
     */
    private fun releaseResources() {
        imageReader?.close()
        virtualDisplay?.release()
        closeLatestImage()
        started = false
    }


    override fun onProjectionFailed() {
        ScreenProjection.tipNoPermission()
        notifyError()
        stopSelf()
    }

    /**
     * The stop callback is registered before the display is created. A null handler delivers
     * onStop on the calling thread's looper.
     */
    override fun onProjectionReady() {
        mediaProjection.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() {
                stopProjection()
            }
        }, null)
        startVirtualDisplay(mediaProjection)
    }

    /**
     * mediaProjection.stop() fires the onStop callback, which calls this method again. By then
     * started is false, so only stopSelf repeats.
     */
    protected fun stopProjection() {
        if (started) {
            releaseResources()
            mediaProjection.stop()
        }
        stopSelf()
    }

    override fun onDestroy() {
        if (started) {
            releaseResources()
            mediaProjection.stop()
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent comes from a system restart that carries no consent extras, so the service
        // stops and asks not to be restarted.
        if (intent == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        startProjection(intent)
        return super.onStartCommand(intent, flags, startId)
    }
}
