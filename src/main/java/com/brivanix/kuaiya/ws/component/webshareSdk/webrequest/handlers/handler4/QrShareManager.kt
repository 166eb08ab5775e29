/*
 * Process-wide holder of the current QR share: the file to share, an active flag, and a
 * three-digit code. The code is made on the first getSharedCode call and kept until reset clears
 * all state. Count and size fall back to zero when no file is set.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4

import java.security.SecureRandom

object QrShareManager {

    private val random = SecureRandom()

    private var sharedCode: String = ""

    @JvmField val instance = this

    var isActive = false
        private set

    private var sharedFile: QrShareFile? = null

    // Uses three random digits
    private fun generateCode() {
        // nextInt(1000) gives 0 to 999, and padding turns 7 into "007".
        sharedCode = random.nextInt(1000).toString().padStart(3, '0')
    }

    fun setSharedFile(qrShareFile: QrShareFile?) {
        sharedFile = qrShareFile
    }

    fun getSharedFile() = sharedFile

    fun reset() {
        isActive = false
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
        isActive = true
    }

}
