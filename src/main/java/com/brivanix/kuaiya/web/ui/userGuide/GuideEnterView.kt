/*
 * Shows a tappable banner that leads into the user guide, but only while SettingManager says the
 * guide should still be shown; otherwise it inflates nothing and stays empty. Tapping the banner
 * opens UserGuideActivity. The close icon asks for confirmation first, then hides the banner and
 * records the closure in SettingManager. One OnVisibilityChangeListener is told the state as soon
 * as it is set, and again when the banner is closed.
 */
package com.brivanix.kuaiya.web.ui.userGuide

import android.app.Activity
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.setting.SettingManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.tint.IconTinter

class GuideEnterView : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * The one- and two-argument constructors both chain into the three-argument one, so init runs
     * exactly once however the view is created.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    private fun init(context: Context) {
        // Returning early leaves the view with no children and no background, so later
        // findViewById calls here return null.
        if (!SettingManager.getInstance().shouldShowGuide()) {
            return
        }

        View.inflate(context, R.layout.view_guide_enter, this)
        setBackgroundResource(R.drawable.comm_bg__amber100_amber200)
        visibility = View.VISIBLE

        findViewById<ImageView>(R.id.imageview_close).apply {
            setImageDrawable(IconTinter.tint(R.drawable.vc_comm_close, R.color.brown_500))
            setOnClickListener {
                onCloseRequested()
            }
        }

        findViewById<ImageView>(R.id.imageview_right_arrow).setImageDrawable(IconTinter.tint(R.drawable.vc_comm_arrow_right, R.color.brown_500))
        // The whole banner is the click target; the cast requires the hosting context to be a
        // BaseActivity.
        setOnClickListener {
            UserGuideActivity.start(getContext() as BaseActivity, false)
        }
    }

    private fun onCloseRequested() {
        // MessageDialogBuilder needs an Activity, so this view must sit directly in an Activity
        // context.
        val activity = context as Activity
        MessageDialog.MessageDialogBuilder(activity).apply {
            setTitle(R.string.comm_tip)
            setMessageResId(R.string.userguide_close)
            setLeftButton(R.string.comm_cancel, null)
            setRightButton(R.string.comm_sure, View.OnClickListener {
                // Hides the view first, then persists the closure so the next init returns early,
                // and only then notifies the listener.
                this@GuideEnterView.visibility = View.GONE

                SettingManager.getInstance().closeGuide()

                listener?.onHidden()
            })
        }.show()
    }

    private var listener: OnVisibilityChangeListener? = null

    /**
     * Reports the current state immediately; after that, only a confirmed close calls the
     * listener, so onShown is never sent later.
     */
    fun setOnVisibilityChangeListener(listener: OnVisibilityChangeListener) {
        this.listener = listener
        if (this.getVisibility() == View.VISIBLE) {
            this.listener!!.onShown()
        } else {
            this.listener!!.onHidden()
        }
    }

    interface OnVisibilityChangeListener {
        fun onShown()
        fun onHidden()
    }

    fun bindTitle() {
        // The safe call covers the early-return case, where no title view was inflated.
        findViewById<TextView>(R.id.textview_title)?.setText(R.string.userguide_enter)
    }
}
