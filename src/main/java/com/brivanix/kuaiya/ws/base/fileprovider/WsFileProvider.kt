/*
 * Builds URIs for sharing files, choosing between a FileProvider content URI and a plain file URI.
 */
package com.brivanix.kuaiya.ws.base.fileprovider

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import app.layout.AndroidVersion
import com.brivanix.kuaiya.ws.base.app.PackageUtils
import java.io.File

class WsFileProvider {

    companion object {

        /**
         * The authority is built from the current package name on first use and then reused.
         */
        private val authorityLazy = lazy {
            PackageUtils.getCurrentPackageName() + ".fileprovider"
        }

        val AUTHORITY: String
            get() = authorityLazy.value

        private fun isInAppStorage(context: Context, file: File): Boolean {
            val fileAbs = file.absolutePath
            val filesAbs = context.filesDir.absolutePath
            // This is a plain prefix match on absolute paths, so any file under filesDir or
            // cacheDir counts.
            return fileAbs.startsWith(filesAbs) || fileAbs.startsWith(context.cacheDir.absolutePath)
        }

        fun getUriForFile(context: Context, file: File): Uri = if (AndroidVersion.isFileProviderRequired() || isInAppStorage(context, file)) {
            FileProvider.getUriForFile(context, AUTHORITY, file)
        } else {
            Uri.fromFile(file)
        }

    }

}
