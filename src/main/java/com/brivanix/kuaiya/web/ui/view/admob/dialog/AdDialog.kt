/*
 * Shows a dialog whose layout holds a DialogAdWrapperView with an exit button. The Builder holds
 * the exit text resource and listener, and the dialog reads them back in onCreate. Pressing exit
 * dismisses the dialog first and then calls the listener, if one is set, with the ad view.
 */
package com.brivanix.kuaiya.web.ui.view.admob.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.component.dialog.base.BaseDialog

class AdDialog(private val builder: Builder) : BaseDialog(builder) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ad)

        val adView = findViewById<DialogAdWrapperView>(R.id.adView)
        adView.setExitButton(builder.getExitTextRes(), View.OnClickListener {
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closed.
            dismiss()
            builder.getExitListener()?.onClick(adView)
        })
    }

    class Builder(activity: Activity) : BaseDialog.DialogBuilder(activity) {

        /**
         * If setExitTextRes is never called, the exit button shows comm_exit.
         */
        private var exitTextRes: Int = R.string.comm_exit

        private var exitListener: View.OnClickListener? = null

        fun create(): AdDialog {
            return AdDialog(this)
        }

        fun getExitTextRes() = exitTextRes

        fun getExitListener() = exitListener

        fun setExitTextRes(textRes: Int): Builder {
            exitTextRes = textRes
            return this
        }

        /**
         * The dialog is returned even when show() throws; the exception or error is only printed.
         */
        fun showDialog() = create().apply {
            try {
                show()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
        }

    }

}
