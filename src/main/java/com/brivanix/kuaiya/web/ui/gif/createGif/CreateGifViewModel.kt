/*
 * Holds the list of images to build a GIF from, and the live data's current value is that list
 * itself. handleIntent sends ACTION_SEND and ACTION_SEND_MULTIPLE to handlers that turn each URI
 * into a path, check it and pass on the files; importImage and importImages take paths directly.
 * Every addition goes through addFiles, which skips duplicates and then requests one refresh.
 * Because loadData hands back that same list, removeImage and clearImages change it in place
 * before refreshing.
 */
package com.brivanix.kuaiya.web.ui.gif.createGif

import android.content.Intent
import android.net.Uri
import app.cache.dirs.FileUtils
import app.toast.ToastUtils
import app.uri.UriUtils
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import java.io.File

class CreateGifViewModel(baseVMInfo: AppViewModelParams) : BaseViewModel<AppViewModelParams, ArrayList<File>>(baseVMInfo) {
    /**
     * Set only by handleIntent for the two send actions and never reset, so it stays true for this
     * view model's lifetime.
     */
    private var fromShareIntent: Boolean = false

    init {
        requestRefresh()
    }

    private fun addFile(file: File) {
        val list = ArrayList<File>()
        list.add(file)
        addFiles(list)
    }

    private fun addFiles(inputList: ArrayList<File>) {
        for (file in inputList) {
            // The list is created on first use, so the live data can start out null.
            if (null == this@CreateGifViewModel.mutableLiveData?.value) {
                this@CreateGifViewModel.mutableLiveData?.value = ArrayList()
            }

            this@CreateGifViewModel.mutableLiveData?.value?.run {
                // Uses File equality, so the same path given twice is added only once.
                if (!contains(file)) {
                    add(file)
                }
            }
        }

        // Runs once after the whole batch, and still runs when the input list is empty.
        requestRefresh()
    }

    private fun handleSendIntent(intent: Intent) {
        val imageUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        val path = UriUtils.getFilePath(imageUri)
        if (isValidImagePath(path)) {
            importImage(path)
        }
    }

    private fun handleSendMultipleIntent(intent: Intent) {
        // Each URI is kept only if its path passes isValidImagePath. For example, with two shared
        // URIs where one path does not exist, only one file is added; if neither passes, the toast
        // is shown instead.
        val imageUriList: List<Uri>? = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
        val fileList = ArrayList<File>()
        imageUriList?.let {
            for (item in imageUriList) {
                val path = UriUtils.getFilePath(item)
                if (isValidImagePath(path)) {
                    fileList.add(File(path))
                }
            }
        }

        if (fileList.size > 0) {
            addFiles(fileList)
        } else {
            ToastUtils.showResToast(R.string.creategif_please_select_photo)
        }
    }

    /**
     * Returns false for an empty path, a missing file, or a file FileUtils does not accept as an
     * image.
     */
    private fun isValidImagePath(path: String): Boolean {
        var valid = false;
        if (!path.isEmpty()) {
            val file = File(path)
            if (file.exists()) {
                valid = FileUtils.isValidImageFile(file)
            }
        }

        return valid;
    }

    fun importImage(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }

        val file = File(path)
        if (!file.exists()) {
            ToastUtils.showResToast(R.string.comm_image_not_exist)
        } else if (!FileUtils.isImageFileName(file.name)) {
            ToastUtils.showResToast(R.string.creategif_import_not_photo)
        } else {
            addFile(File(path))
        }
    }

    fun importImages(pathList: ArrayList<String>?) {
        if (pathList != null && !pathList.isEmpty()) {
            val fileList = ArrayList<File>()
            for (path in pathList) {
                val file = File(path)
                // Paths of missing files are dropped silently, and no image-type check is made
                // here.
                if (file.exists()) {
                    fileList.add(file)
                }
            }
            addFiles(fileList)
        }
    }

    fun clearImages() {
        liveData?.value?.clear()
        requestRefresh()
    }

    fun handleIntent(intent: Intent?) {
        val action = intent?.action
        // Any other action returns without setting fromShareIntent.
        if (intent == null || action.isNullOrEmpty()) {
            return
        }

        when (action) {
            Intent.ACTION_SEND_MULTIPLE -> {
                fromShareIntent = true
                handleSendMultipleIntent(intent)
            }
            Intent.ACTION_SEND -> {
                fromShareIntent = true
                handleSendIntent(intent)
            }
        }
    }

    override fun loadData(): ArrayList<File> {
        // Returns the live list object rather than a copy, or a fresh empty list when there is
        // none yet.
        return mutableLiveData?.value ?: ArrayList()
    }

    fun isFromShareIntent(): Boolean {
        return fromShareIntent
    }

    fun removeImage(file: File) {
        liveData?.value?.remove(file)
        requestRefresh()
    }
}
