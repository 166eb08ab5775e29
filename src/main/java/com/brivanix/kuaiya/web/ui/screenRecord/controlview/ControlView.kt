package com.brivanix.kuaiya.web.ui.screenRecord.controlview

import android.content.Context
import android.media.MediaRecorder
import android.view.View
import android.widget.FrameLayout
import app.drawable2.StateDrawables
import app.storage.PathManager
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.potrait.PotraitViewManager
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.state.CancelState
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.state.ControlState
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.state.IdleState
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.state.RecordingState
import com.brivanix.kuaiya.web.ui.screenRecord.setting.ScreenRecordPrefs
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.ProjectionConfig
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.RecordStrategy
import com.brivanix.kuaiya.ws.component.view.fab.Fab
import java.io.File

/**
 * Floating record panel. Its buttons go to the current ControlState, which switches the panel
 * between idle, countdown, recording and paused.
 */
class ControlView(context: Context) : FrameLayout(context) {
    companion object {
        private var recordingPath = ""

        /** The file being recorded, or "" when nothing is recorded. */
        fun getRecordingPath(): String = recordingPath
    }

    private var state: ControlState = IdleState()
    private val bigLayout: View
    private val smallFab: Fab
    private val recordFab: Fab
    private val pauseFab: Fab
    private val paintFab: Fab
    private val potraitFab: Fab

    init {
        View.inflate(context, R.layout.view_screenrecord_control, this)
        bigLayout = findViewById(R.id.layout_big)
        smallFab = findViewById(R.id.layout_small)
        recordFab = initFab(R.id.fab_record, R.drawable.vc_comm_record) { state.onMainAction(this) }
        pauseFab = initFab(R.id.fab_pause, R.drawable.vc_comm_circle) { state.onResume(this) }
        paintFab = initFab(R.id.fab_paint, R.drawable.vc_comm_rename) { state.onPaint(this) }
        potraitFab = initFab(R.id.fab_potrait, R.drawable.vc_comm_camera) { state.requestCameraPermission(this) }
        initFab(R.id.fab_setting, R.drawable.vc_comm_menu) { state.onSettings(this) }
        initFab(R.id.fab_close, R.drawable.vc_comm_close) { state.onClose(this) }
        smallFab.setIcon(StateDrawables.createTintedVector(R.drawable.vc_comm_record, R.color.white))
        smallFab.setIconBg(R.drawable.fab_red850_white_stroke_bg)
        smallFab.setOnClickListener { expand() }
        updatePotraitFabBg()
        setStatus(state)
    }

    private fun initFab(id: Int, icon: Int, action: () -> Unit): Fab {
        val fab = findViewById<Fab>(id)
        fab.setIcon(StateDrawables.createTintedVector(icon, R.color.white))
        fab.setIconBg(R.drawable.ic_fab_bg)
        fab.setOnClickListener { action() }
        return fab
    }

    private fun expand() {
        smallFab.visibility = View.GONE
        bigLayout.visibility = View.VISIBLE
    }

    internal fun setStatus(state: ControlState) {
        this.state = state
        state.updateUi(this)
    }

    fun collapse() {
        bigLayout.visibility = View.GONE
        smallFab.visibility = View.VISIBLE
    }

    fun setIdleUI() {
        recordFab.setIcon(StateDrawables.createTintedVector(R.drawable.vc_comm_record, R.color.white))
        pauseFab.visibility = View.GONE
        paintFab.visibility = View.GONE
    }

    fun setCountDownUI() {
        recordFab.setIcon(StateDrawables.createTintedVector(R.drawable.vc_comm_close, R.color.white))
        pauseFab.visibility = View.GONE
        paintFab.visibility = View.GONE
    }

    fun setRecordingUI() {
        recordFab.setIcon(StateDrawables.createTintedVector(R.drawable.vc_comm_stop, R.color.white))
        pauseFab.setIcon(StateDrawables.createTintedVector(R.drawable.vc_comm_pause, R.color.white))
        pauseFab.visibility = View.VISIBLE
        paintFab.visibility = View.VISIBLE
    }

    fun setPauseUI() {
        pauseFab.setIcon(StateDrawables.createTintedVector(R.drawable.vc_comm_record, R.color.white))
        pauseFab.visibility = View.VISIBLE
        paintFab.visibility = View.GONE
    }

    fun updatePotraitFabBg() {
        potraitFab.setIconBg(if (PotraitViewManager.isShowing()) R.drawable.fab_red850_white_stroke_bg else R.drawable.ic_fab_bg)
    }

    /**
     * Counts down, then asks for the screen capture and records to a new file under the root
     * path with the saved resolution, bit rate, frame rate and audio choice.
     */
    fun startRecord() {
        setStatus(CancelState())
        ControlViewManager.showCountDownView {
            // The countdown is over: a refused or failed capture leaves the panel ready again.
            setStatus(IdleState())
            val activity = ActivityTracker.getBaseActivity() ?: return@showCountDownView
            val path = PathManager.getInstance().rootPath + File.separator + "screenrecord_" + System.currentTimeMillis() + ".mp4"
            val config = ProjectionConfig(
                mPath = path,
                index = if (ScreenRecordPrefs.isRecordAudio()) MediaRecorder.AudioSource.MIC else -1,
                width = ScreenRecordPrefs.getWidth(),
                height = ScreenRecordPrefs.getHeight(),
                chunkSize = ScreenRecordPrefs.getBitRate() * 1024 * 1024,
                timeout = ScreenRecordPrefs.getFrameRate()
            )
            ScreenProjection.startRecord(activity, object : RecordStrategy.RecordCallback {
                override fun onStart() {
                    recordingPath = path
                    setStatus(RecordingState())
                }

                override fun onStop() {
                    recordingPath = ""
                    setStatus(IdleState())
                }
            }, config)
        }
    }
}
