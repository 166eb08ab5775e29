/*
 * Shows the screen-recording settings: an audio switch plus size, bit rate and frame rate items.
 * Each init method reads the stored value from ScreenRecordPrefs on a background dispatcher and
 * writes it into its view on the main thread. Size, bit rate and frame rate each open a lazily
 * built single-choice dialog, and the picked text is written back into the item's description.
 * Nothing is stored until the screen is left by back, title click or stop. At that point
 * saveSettings parses the item texts back into ScreenRecordPrefs, and exitRequested keeps onStop
 * from saving a second time.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.setting

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.adapter.listener.OnItemClickListener
import app.resource.ResourceUtil
import com.brivanix.kuaiya.recorder.R as RecorderR
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.singlechoice.SingleChoiceAdapter
import com.brivanix.kuaiya.ws.component.dialog.singlechoice.SingleChoiceDialog
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScreenRecordSettingActivity : BaseActivity() {


    /**
     * Set by the back and title-click exits before they save, so the onStop that follows their
     * finish() skips its own save.
     */
    private var exitRequested = false


    /**
     * Built on the first showSizeDialog call, which also builds sizeAdapter, since the builder
     * needs it.
     */
    private val sizeDialog: SingleChoiceDialog by lazy {
        val builder = SingleChoiceDialog.SingleChoiceDialogBuilder(this).apply {
            setTitle(RecorderR.string.screen_record_setting_size)
            setChoiceAdapter(sizeAdapter)
            setMiddleButton(RecorderR.string.comm_sure, DialogButtonStyle.PRESS_BLUE,null)
        }
        builder.build()
    }

    private val sizeAdapter: SingleChoiceAdapter by lazy {
        SingleChoiceAdapter(this).apply {
            setItems(ResolutionOptions().getResolutionOptions())
            // The preselected entry is the size text at the moment this adapter is first built.
            // The click listener that opens the dialog is attached only after the loaded text is
            // set, so it is never the empty initial text.
            selectItem(findViewById<ItemView>(R.id.itemview_size).desc)
            setItemClickListener(object : OnItemClickListener<String> {
                override fun onItemClick(itemView: View, position: Int, data: String) {
                    GlobalScope.launch(Dispatchers.Main) {
                        // Wait briefly before closing the dialog
                        delay(50)
                        sizeDialog.dismiss()
                        // The item text is the only place this choice lives until saveSettings
                        // parses it.
                        findViewById<ItemView>(R.id.itemview_size).setDesc(data)
                    }
                }
            })
        }
    }

    private val bitRateDialog: SingleChoiceDialog by lazy {
        val builder = SingleChoiceDialog.SingleChoiceDialogBuilder(this).apply {
            setTitle(RecorderR.string.screen_record_setting_bitrate)
            setChoiceAdapter(bitRateAdapter)
            setMiddleButton(RecorderR.string.comm_sure, DialogButtonStyle.PRESS_BLUE,null)
        }
        builder.build()
    }

    private val bitRateAdapter: SingleChoiceAdapter by lazy {
        SingleChoiceAdapter(this).apply {
            setItems(BitRateOptions.getBitRateOptions())
            // Same preselection rule as sizeAdapter, using the bit rate item's text.
            selectItem(findViewById<ItemView>(R.id.itemview_bitRate).desc)
            setItemClickListener(object : OnItemClickListener<String> {
                override fun onItemClick(itemView: View, position: Int, data: String) {
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(50)
                        bitRateDialog.dismiss()
                        findViewById<ItemView>(R.id.itemview_bitRate).setDesc(data)
                    }
                }
            })
        }
    }

    private val frameRateDialog: SingleChoiceDialog by lazy {
        val builder = SingleChoiceDialog.SingleChoiceDialogBuilder(this).apply {
            setTitle(RecorderR.string.screen_record_setting_framerate)
            setChoiceAdapter(frameRateAdapter)
            setMiddleButton(RecorderR.string.comm_sure, DialogButtonStyle.PRESS_BLUE,null)
        }
        builder.build()
    }
    private val frameRateAdapter: SingleChoiceAdapter by lazy {
        SingleChoiceAdapter(this).apply {
            setItems(FrameRateOptions.getFrameRateOptions())
            // Same preselection rule as sizeAdapter, using the frame rate item's text.
            selectItem(findViewById<ItemView>(R.id.itemview_frameRate).desc)
            setItemClickListener(object : OnItemClickListener<String> {
                override fun onItemClick(itemView: View, position: Int, data: String) {
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(50)
                        frameRateDialog.dismiss()
                        findViewById<ItemView>(R.id.itemview_frameRate).setDesc(data)
                    }
                }
            })
        }
    }

    /**
     * Each init method launches a coroutine and returns at once, so the stored values appear in
     * the views after initData has finished.
     */
    override fun initData() {
        initTitleView()
        initAudioSwitchItemView()
        initSizeItemView()
        initBitRateItemView()
        initFrameRateItemView()
    }

    override fun onBackPressed() {
        // super finishes the activity. The flag must be set before the resulting onStop runs so
        // that onStop does not save again.
        super.onBackPressed()
        exitRequested = true
        saveSettings()
    }

    override fun onStop() {
        super.onStop()

        // Leaving the screen any other way also closes it and saves the settings
        if (!exitRequested) {
            finish()
            saveSettings()
        }
    }

    /**
     * Reads the current view state, so it must run before the views go away. Width and height are
     * both parsed from the one size text built by initSizeItemView.
     */
    private fun saveSettings() {
        val switchItemView = findViewById<SwitchItemView>(R.id.switchitemview_audio)
        ScreenRecordPrefs.setRecordAudio(switchItemView.isChecked)
        ScreenRecordPrefs.setWidth(ResolutionOptions.parseWidth(findViewById<ItemView>(R.id.itemview_size).desc))
        ScreenRecordPrefs.setHeight(ResolutionOptions.parseHeight(findViewById<ItemView>(R.id.itemview_size).desc))
        ScreenRecordPrefs.setBitRate(BitRateOptions.parseBitRate(findViewById<ItemView>(R.id.itemview_bitRate).desc))
        ScreenRecordPrefs.setFrameRate(FrameRateOptions.parseFrameRate(findViewById<ItemView>(R.id.itemview_frameRate).desc))
        // Every exit path resumes the control view after storing the values.
        ControlViewManager.resumeControlView()
    }

    override fun getLayoutId(): Int {
        return RecorderR.layout.activity_screen_record_setting
    }

    private fun initAudioSwitchItemView() {
        // The switch starts checked only if RECORD_AUDIO is granted and the stored preference is
        // true. If either is false, it starts unchecked.
        GlobalScope.launch(Dispatchers.Main) {
            findViewById<SwitchItemView>(R.id.switchitemview_audio).isChecked = withContext(
                Dispatchers.Default
            ) { ContextCompat.checkSelfPermission(
                    this@ScreenRecordSettingActivity,
                    Manifest.permission.RECORD_AUDIO
                ) == PackageManager.PERMISSION_GRANTED
                    && ScreenRecordPrefs.isRecordAudio()
            }
        }
        // Attached synchronously, before the coroutine above assigns the loaded checked state.
        findViewById<SwitchItemView>(R.id.switchitemview_audio).setOnSwitchCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Turning the switch on asks for the permission, and a denial turns it back off.
                // Turning it off triggers no request. The preference itself is written only by
                // saveSettings.
                requestPermission(
                    Manifest.permission.RECORD_AUDIO,
                    ResourceUtil.getText(RecorderR.string.permission_explain_record_audio_screen_projection),
                    object : PermissionCallback {
                        override fun onGranted(vararg permissions: String) {
                        }

                        override fun onDenied(vararg permissions: String) {
                            findViewById<SwitchItemView>(R.id.switchitemview_audio).isChecked =
                                false
                        }
                    }

                )

            }
        }

    }

    /**
     * Shows the stored bit rate through formatBitRate, the counterpart of the parseBitRate used
     * when saving. The dialog opens only once that text is set.
     */
    private fun initBitRateItemView() {
        GlobalScope.launch(Dispatchers.Main) {
            findViewById<ItemView>(R.id.itemview_bitRate).desc = withContext(
                Dispatchers.Default
            ) { BitRateOptions.formatBitRate(ScreenRecordPrefs.getBitRate()) }
            findViewById<ItemView>(R.id.itemview_bitRate).setOnClickListener {
                showBitRateDialog()
            }
        }
    }

    /**
     * Same pattern as initBitRateItemView, for the frame rate.
     */
    private fun initFrameRateItemView() {
        GlobalScope.launch(Dispatchers.Main) {
            findViewById<ItemView>(R.id.itemview_frameRate).desc = withContext(
                Dispatchers.Default
            ) { FrameRateOptions.formatFrameRate(ScreenRecordPrefs.getFrameRate()) }
            findViewById<ItemView>(R.id.itemview_frameRate).setOnClickListener {
                showFrameRateDialog()
            }
        }
    }

    private fun initSizeItemView() {
        GlobalScope.launch(Dispatchers.Main) {
            // Width and height are read in two separate background hops before the text is built.
            val width = withContext(Dispatchers.Default) { ScreenRecordPrefs.getWidth() }

            val height = withContext(Dispatchers.Default) { ScreenRecordPrefs.getHeight() }

            // The text is width, separator, height. For example, a stored width of 720 and height
            // of 1280 become 720, the separator, then 1280, which the ResolutionOptions parse
            // functions later read back.
            findViewById<ItemView>(R.id.itemview_size).desc =
                width.toString() + ResolutionOptions.getSeparator() + height

            findViewById<ItemView>(R.id.itemview_size).setOnClickListener {
                showSizeDialog()
            }
        }
    }

    private fun showBitRateDialog() {
        bitRateDialog.show()
    }

    private fun showFrameRateDialog() {
        frameRateDialog.show()
    }

    private fun showSizeDialog() {
        sizeDialog.show()
    }

    /**
     * A title click exits the same way as back: set the flag, finish, then save.
     */
    protected fun initTitleView() {
        findViewById<TitleView>(R.id.titleview).apply {
            setOnTitleViewListener(object : TitleViewEmptyListener() {
                override fun onTitleClick() {
                    exitRequested = true
                    finish()
                    saveSettings()
                }
            })
            setRightButtonBg(RecorderR.drawable.titleview_button_rz_bg)
        }
    }
}
