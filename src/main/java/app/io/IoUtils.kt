package app.io

import java.io.Closeable

object IoUtils {
    /** Closes the stream if there is one; a failure to close is only printed. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun close(closeable: Closeable?) = closeQuietly(closeable)
}
