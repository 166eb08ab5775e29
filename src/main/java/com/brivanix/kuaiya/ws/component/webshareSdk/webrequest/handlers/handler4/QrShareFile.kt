/*
 * Describes what is offered for QR sharing, either one path or a list of paths. It reports the
 * item count and the byte size through FileUtils, choosing how to measure each path by the app,
 * image-folder or video-folder flag. mPath wins over mPathList when both are set. Equality and
 * hash use only the three flags, so two objects with different paths compare equal.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4

import app.cache.dirs.FileUtils
import java.io.Serializable

class QrShareFile(
    @JvmField var mIsApp: Boolean = false,
    @JvmField var mIsImageFolder: Boolean = false,
    @JvmField var mIsVideoFolder: Boolean = false
) : Serializable {

    @JvmField var mPath: String? = null
    @JvmField var mPathList: ArrayList<String>? = null

    /**
     * An app or a plain file counts as one item, while folders count their media through
     * FileUtils. The app flag is checked first, so it decides when several flags are set.
     */
    private fun countOf(path: String): Int {
        return when {
            mIsApp -> 1
            mIsImageFolder -> FileUtils.countMedia(path, 1)
            mIsVideoFolder -> FileUtils.countMedia(path, 3)
            else -> 1
        }
    }

    private fun sizeOf(path: String): Long {
        return when {
            mIsApp -> FileUtils.getFileSize(path)
            mIsImageFolder -> FileUtils.getMediaSize(path, 1)
            mIsVideoFolder -> FileUtils.getMediaSize(path, 3)
            else -> FileUtils.getFileSize(path)
        }
    }

    fun getCount(): Int {
        // A non-null mPath returns at once; with neither mPath nor mPathList set, the count is 0.
        mPath?.let { return countOf(it) }
        var count = 0
        mPathList?.let {
            for (path in it) {
                count += countOf(path)
            }
        }
        return count
    }

    fun getSize(): Long {
        // Sizes are summed as Long across the list; with no path at all the result is 0.
        mPath?.let { return sizeOf(it) }
        var size: Long = 0
        mPathList?.let {
            for (path in it) {
                size += sizeOf(path)
            }
        }
        return size
    }

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other is QrShareFile -> mIsApp == other.mIsApp
            && mIsImageFolder == other.mIsImageFolder
            && mIsVideoFolder == other.mIsVideoFolder
        else -> false
    }

    override fun hashCode(): Int {
        var result = if (mIsApp) 1 else 0
        result = 31 * result + (if (mIsImageFolder) 1 else 0)
        result = 31 * result + (if (mIsVideoFolder) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "QrShareFile(mIsApp=$mIsApp, mIsImageFolder=$mIsImageFolder, mIsVideoFolder=$mIsVideoFolder)"
    }

}
