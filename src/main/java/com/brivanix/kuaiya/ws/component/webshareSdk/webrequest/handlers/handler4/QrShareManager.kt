package com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4

import java.security.SecureRandom

object QrShareManager {

    private val random = SecureRandom()

    private var sharedCode: String = ""

    private var active = false

    var sharedFile: QrShareFile? = null
        private set

    // Uses three random digits
    private fun generateCode() {
        sharedCode = random.nextInt(1000).toString().padStart(3, '0')
    }

    fun shareFile(qrShareFile: QrShareFile) {
        sharedFile = qrShareFile
    }

    fun isActive() = active

    fun reset() {
        active = false
        sharedCode = ""
        sharedFile = null
    }

    fun getFileCount() = sharedFile?.getCount() ?: 0

    fun getFileSize() = sharedFile?.getSize() ?: 0L

    fun getSharedCode(): String {
        if (sharedCode.isEmpty()) {
            generateCode()
        }
        return sharedCode
    }

    fun activate() {
        active = true
    }

}
