/*
 * Keeps QR share listeners in a DeferredQueue and tells them a share happened.
 */
package app.share.qr

import app.queue.DeferredQueue

object QrShareReport : DeferredQueue<QrShareReport.QrShareListener>() {

    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField val instance = this

    /**
     * Passes drain a callback that casts each listener it receives and calls onShared.
     */
    fun notifyListeners() {
        drain { listener -> (listener as QrShareListener).onShared() }
    }

    interface QrShareListener {
        fun onShared()
    }
}
