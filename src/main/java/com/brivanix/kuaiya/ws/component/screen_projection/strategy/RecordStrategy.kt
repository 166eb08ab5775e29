/*
 * Bound service that records the screen into a file with MediaRecorder. Binding calls
 * startProjection with the consent extras, and onProjectionReady hooks the projection's stop.
 * ScreenProjection's connection then sets the callback and ProjectionConfig and calls start, which
 * configures the recorder and feeds it through a virtual display. Unbinding ends the recording:
 * onUnbind calls stopRecording, which releases the display and recorder, passes the file to
 * MediaScanner, stops the projection and reports onStop.
 */
package com.brivanix.kuaiya.ws.component.screen_projection.strategy

import android.annotation.TargetApi
import android.content.Intent
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.media.MediaRecorder
import android.os.Binder
import android.os.Build
import android.os.IBinder

import app.file.media.MediaScanner
import app.layout.AndroidVersion

import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjectionService

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class RecordStrategy : ScreenProjectionService() {

    private var recorder: MediaRecorder? = null
    private var mVirtualDisplay: VirtualDisplay? = null
    /**
     * Replaced by setParameter before start. Each field is handed to a MediaRecorder setter as it
     * stands.
     */
    private var parameter = ProjectionConfig()
    private val binder = LocalBinder()

    private var callback: RecordCallback? = null

    inner class LocalBinder : Binder() {
        fun getService(): RecordStrategy {
            return this@RecordStrategy
        }
    }

    /**
     * MediaRecorder requires this order: sources before setOutputFormat, then the output file,
     * encoders and size, and prepare last. The audio setters are skipped when hasAudioSource is
     * false. An Exception is rethrown so that startRecording can end the session, while an Error
     * is only printed and the remaining setters are skipped.
     */
    private fun configureRecorder() {
        try {
            recorder = MediaRecorder()
            //设置音源
            if (hasAudioSource()) {
                recorder!!.setAudioSource(parameter.index)
            }
            //设置视频源
            recorder!!.setVideoSource(parameter.quality)
            //设置输出格式
            recorder!!.setOutputFormat(parameter.threads)
            //设置输出目录
            recorder!!.setOutputFile(parameter.mPath)
            //设置音频编码
            if (hasAudioSource()) {
                recorder!!.setAudioEncoder(parameter.priority)
            }
            //设置分辨率
            recorder!!.setVideoSize(
                parameter.width,
                parameter.height
            )
            //设置视频编码
            recorder!!.setVideoEncoder(parameter.mode)
            //设置码率
            recorder!!.setVideoEncodingBitRate(parameter.chunkSize)
            //设置帧率
            recorder!!.setVideoFrameRate(parameter.timeout)
            //准备状态
            recorder!!.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    private fun hasAudioSource(): Boolean {
        // A value of -1 in parameter.index means only video is recorded.
        return parameter.index != -1
    }

    /**
     * started is set before configuring, so the stop that unbinding brings still cleans up. A
     * recorder that cannot be prepared ends the session at once and onStart does not fire.
     */
    private fun startRecording() {
        started = true
        try {
            configureRecorder()
        } catch (e: Exception) {
            ScreenProjection.unbindStrategy()
            return
        }
        // If creating the display or starting the recorder fails, the error is only printed and
        // onStart still fires.
        try {
            mVirtualDisplay = createVirtualDisplay(
                recorder!!.surface,
                parameter.width,
                parameter.height
            )
            recorder!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        callback?.onStart()
    }

    /**
     * If stop or reset throws, the recorder is released; either way recorder is cleared and the
     * file path is scanned. started is cleared before mediaProjection.stop(), so the onStop
     * callback from onProjectionReady sees false and does not unbind again.
     */
    private fun stopRecording() {
        if (started) {
            mVirtualDisplay?.release()
            try {
                recorder!!.surface.release()
                recorder!!.stop()
                recorder!!.reset()
            } catch (e: Exception) {
                e.printStackTrace()
                recorder!!.release()
            } catch (e: Error) {
                e.printStackTrace()
                recorder!!.release()
            }
            MediaScanner.scanPath(parameter.mPath)
            recorder = null
        }
        started = false
        mediaProjection?.stop()
        callback?.onStop()
    }

    /**
     * startProjection runs with the bind intent, which carries the consent extras. The same binder
     * instance is returned to every client.
     */
    override fun onBind(intent: Intent?): IBinder {
        startProjection(intent)
        return binder
    }

    /**
     * The projection needs a callback before its display is made; the system ending it during a
     * recording ends the recording the way the panel's stop does, by unbinding.
     */
    override fun onProjectionReady() {
        mediaProjection.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() {
                if (started) ScreenProjection.unbindStrategy()
            }
        }, null)
    }

    override fun onCreate() {
        // Matches strategyType 1 in ScreenProjection, just as WebStrategy uses 0.
        projectionMode = 1
        super.onCreate()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        stopRecording()
        return super.onUnbind(intent)
    }

    fun setCallback(callback: RecordCallback?) {
        this.callback = callback
    }

    fun setParameter(parameter: ProjectionConfig) {
        this.parameter = parameter
    }

    fun start() {
        startRecording()
    }

    /**
     * MediaRecorder.pause and resume exist only from API 24, so below that nothing happens. Calls
     * made in the wrong recorder state are swallowed, and the same holds for resume.
     */
    fun pause() {
        try {
            if (AndroidVersion.isAtLeastN()) {
                recorder?.pause()
            }
        } catch (e: Exception) {
        }
    }

    fun resume() {
        try {
            if (AndroidVersion.isAtLeastN()) {
                recorder?.resume()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * onStart is called after the recorder is started. onStop is called at the end of every
     * stopRecording, whether or not recording had started.
     */
    interface RecordCallback {
        fun onStart()
        fun onStop()
    }
}
