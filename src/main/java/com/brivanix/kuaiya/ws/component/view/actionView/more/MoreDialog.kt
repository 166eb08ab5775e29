/*
 * Shows a bottom-styled dialog that lists actions set up by its Builder. The builder collects an
 * id list, an optional title and a listener. onCreate wires these into a RecyclerView through
 * MoreActionAdapter. Tapping an action dismisses the dialog and then passes the action's id to the
 * listener; the cancel button only dismisses.
 */
package com.brivanix.kuaiya.ws.component.view.actionView.more

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.ws.component.dialog.base.BaseDialog
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager
import com.brivanix.kuaiya.ws.component.view.actionView.ActionClickListener
import com.brivanix.kuaiya.recorder.R
import app.ui.adapter.listener.OnItemClickListener

class MoreDialog(private val mBuilder: Builder) : BaseDialog(mBuilder) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_more)

        // Children receive touches first, so the root consumes only the touches that no child
        // takes, and taps on empty parts of the layout do nothing.
        findViewById<FrameLayout>(R.id.layout_root).setOnTouchListener(ConsumeTouchListener)

        // With an empty title, the title view keeps whatever text the layout gives it.
        if (mBuilder.title.isNotEmpty()) {
            val textView = findViewById<TextView>(R.id.textview_title)
            textView.text = mBuilder.title
        }

        findViewById<Button>(R.id.button_cancel).setOnClickListener { dismiss() }

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = WsLinearLayoutManager(this@MoreDialog.context)
            adapter = MoreActionAdapter(this@MoreDialog.context).apply {
                // actionList is still null if setActionList was never called; setItems receives it
                // as it is.
                setItems(mBuilder.actionList)
                setItemClickListener(object : OnItemClickListener<Int> {
                    override fun onItemClick(itemView: View, position: Int, item: Int) {
                        // dismiss runs before the callback, so the listener runs while the dialog
                        // is already closing.
                        dismiss()
                        mBuilder.listener?.onActionClick(item)
                    }
                })
            }
        }

        applyBottomWindowStyle()
    }

    class Builder(activity: Activity) : BaseDialog.DialogBuilder(activity) {
        /**
         * The setters are private, so these fields change only through the chained builder methods
         * below.
         */
        var actionList: ArrayList<Int>? = null
            private set
        var listener: ActionClickListener? = null
            private set
        var title: String = ""
            private set

        fun setActionList(actionList: ArrayList<Int>) = apply {
            this.actionList = actionList
        }

        fun setListener(listener: ActionClickListener) = apply {
            this.listener = listener
        }

        fun setTitle(@StringRes titleResId: Int) = apply {
            // Ids of zero or below are ignored and leave title empty, so onCreate does not
            // overwrite the layout's title.
            if (titleResId > 0) {
                title = context.getString(titleResId)
            }
        }

        fun create(): MoreDialog {
            return MoreDialog(this)
        }

        /**
         * Any Exception or Error thrown by show is printed and swallowed; the dialog is returned
         * either way, even if it was never shown.
         */
        fun show(): MoreDialog {
            val dialog = create()
            try {
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
            return dialog
        }
    }
}
