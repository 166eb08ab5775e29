/*
 * Builds one tip string from the QrShareManager file count and formatted total size, then emits it
 * and completes. Any exception while formatting is only printed, so the stream still gets onNext
 * and onComplete and never onError.
 */
package com.brivanix.kuaiya.web.ui.qrshare

import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareManager
import app.cache.dirs.FileUtils
import app.resource.ResourceUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object FileInfoSource : ObservableOnSubscribe<String> {
    override fun subscribe(it: ObservableEmitter<String>) {
        var tip = ""
        try {
            val format = ResourceUtil.getString(R.string.qrshare_file_info)
            val qrShareManager: QrShareManager = QrShareManager
            tip = String.format(format, qrShareManager.getFileCount(),
                FileUtils.formatFileSize(qrShareManager.getFileSize()))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        it.onNext(tip)
        it.onComplete()
    }
}
