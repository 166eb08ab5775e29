/*
 * Turns share intents from other apps into a list of File objects held in the view model's live
 * data. handleIntent picks single or multiple handling by the intent action, and each handler
 * collects content Uris from EXTRA_STREAM. postFiles converts those Uris to paths, stores the
 * list, then requests a refresh. loadData answers from that stored list.
 */
package com.brivanix.kuaiya.web.ui.link.shareSend

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import app.feature.LogUtil
import java.io.File

/**
 * Holds the files shared in from another app; loadData returns whatever postFiles last stored, or
 * an empty list before any share arrives.
 */
class FileListViewModel(baseVMInfo: AppViewModelParams) : BaseViewModel<AppViewModelParams, ArrayList<File>>(baseVMInfo) {

    init {
        requestRefresh()
    }

    override fun loadData(): ArrayList<File> {
        return getFiles()
    }

    fun handleIntent(intent: Intent?) {
        // Intents with no action are ignored, and actions other than the two send actions match no
        // branch and do nothing.
        if (intent == null || intent.action == null) {
            return
        }
        when (intent.action) {
            Intent.ACTION_SEND_MULTIPLE -> {
                handleMultipleShare(intent)
                LogUtil.logMessage("uploadrecord_other_app_share_multi")
            }
            Intent.ACTION_SEND -> {
                handleSingleShare(intent)
                LogUtil.logMessage("uploadrecord_other_app_share_single")
            }
        }
    }

    private fun handleSingleShare(intent: Intent) {
        val uris = ArrayList<Uri>(1)
        try {
            // A missing extra makes this cast of null throw. The catch then leaves uris empty, so
            // postFiles replaces any earlier files with an empty list.
            val streamUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
            uris.add(streamUri)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: java.lang.Error) {
            e.printStackTrace()
        }
        postFiles(uris)
    }

    private fun handleMultipleShare(intent: Intent) {
        var uris: ArrayList<Uri>? = null
        try {
            // If reading fails, uris stays null, and postFiles treats that as no files, still
            // overwriting the stored list.
            uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: java.lang.Error) {
            e.printStackTrace()
        }
        postFiles(uris)
    }

    private fun postFiles(uris: ArrayList<Uri>?) {
        mutableLiveData.value = ArrayList<File>().apply {
            uris?.forEach { uri ->
                val path = FileUtils.getPath(uri)
                // Uris that FileUtils cannot turn into a path are dropped silently, so the result
                // may hold fewer files than were shared.
                if (!path.isNullOrEmpty()) {
                    add(File(path))
                }
            }
        }
        requestRefresh()
    }

    protected fun getFiles(): ArrayList<File> {
        // A null live-data value yields a fresh empty list, never null.
        return mutableLiveData.value ?: ArrayList<File>()
    }

}
