/*
 * Loads a value of type T through the subclass's loadData and publishes it through LiveData,
 * reloading whenever watched file paths or MediaStore URIs change. Change signals from
 * FileWatchManager and UriObserver both go through onContentChanged to RefreshHandler, whose
 * performRun calls doRefresh, which runs loadData on the IO dispatcher and sets the result on the
 * main thread. The task registry, file watcher, content observer and live data are each created on
 * first use and released in onCleared. Share and archive calls are passed straight to ShareHelper
 * and ArchiveTask.
 */
package com.brivanix.kuaiya.ws.component.arfc

import android.app.Activity
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.TaskRegistry
import app.archive.ArchiveRequest
import app.archive.ArchiveTask
import app.io.filter.ResultCallback
import app.share2.ShareHelper
import app.share2.ShareRequest
import app.share2.ShareHelper.ShareCallback
import app.file.observer.FileWatchListener
import app.file.observer.FileWatchManager
import app.handler.throttle.DebounceHandler
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseViewModel<I : AppViewModelParams, T>(protected val vmInfo: I) : ViewModel() {
    private var _liveData: MutableLiveData<T>? = null
    private var _loader: TaskRegistry? = null
    private var uriObserver: ContentObserver? = null
    private var pathTask: FileWatchManager? = null
    /**
     * Built on first use with vmInfo.refreshDelay; it is also the Handler on which UriObserver
     * callbacks are delivered.
     */
    protected val refreshHandler: RefreshHandler<I, T> by lazy { RefreshHandler(this, vmInfo.refreshDelay) }
    /**
     * Runs loadData on Dispatchers.IO, then assigns its result to mutableLiveData back on Main, so
     * observers are notified on the main thread.
     */
    private fun doRefresh() {
        GlobalScope.launch(Dispatchers.Main) {
            mutableLiveData.value = withContext(Dispatchers.IO) {
                loadData()
            }
        }
    }
    /**
     * Created on first access; onCleared cancels it only if a subclass has touched it.
     */
    protected val loader: TaskRegistry
        get() = _loader ?: TaskRegistry().also {
            _loader = it
        }

    protected val imageUri: Uri by lazy { MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
    protected val audioUri: Uri by lazy { MediaStore.Audio.Media.EXTERNAL_CONTENT_URI }
    protected val videoUri: Uri by lazy { MediaStore.Video.Media.EXTERNAL_CONTENT_URI }

    protected val shareFileManager: ShareHelper by lazy { ShareHelper() }
    protected val zipFileManager: ArchiveTask by lazy { ArchiveTask() }

    /**
     * 加载数据，子类实现此方法，这个代码将在IO线程里执行
     */
    protected abstract fun loadData(): T

    private fun unregisterObserver() {
        val app = vmInfo.application
        val observer = uriObserver
        if (app != null && observer != null) {
            app.contentResolver.unregisterContentObserver(observer)
        }
    }

    private fun cancelPathTask() {
        pathTask?.stopAll()
    }

    /**
     * Cancels registered tasks, stops file watches and unregisters the content observer, then
     * drops queued refresh messages so no pending refresh fires afterwards.
     */
    override fun onCleared() {
        _loader?.cancelAll()
        cancelPathTask()
        unregisterObserver()
        refreshHandler.removeCallbacksAndMessages(null)
    }

    fun decompressFile(activity: Activity, file: File, path: String, listener: ResultCallback) {
        zipFileManager.unzipFile(activity, file, path, listener)
    }

    fun compressFile(activity: Activity, info: ArchiveRequest, listener: ResultCallback) {
        zipFileManager.checkSpaceThenZip(activity, info, listener)
    }

    /**
     * Calls stopAll on the existing watcher before adding the new path; the watcher itself is
     * created once and reused for later calls.
     */
    protected fun scanPath(path: String) {
        cancelPathTask()
        pathTask = (pathTask ?: FileWatchManager(object : FileWatchListener {
            override fun onFileEvent(created: Boolean, path: String) {
                onContentChanged(created, path, false)
            }
        })).also { it.addPath(path) }
    }

    /**
     * The arguments are not consulted; every file or URI event just requests a refresh.
     */
    fun onContentChanged(created: Boolean, path: String, forceRefresh: Boolean) {
        requestRefresh()
    }
    fun requestRefresh() {
        refreshHandler.scheduleRun()
    }

    class RefreshHandler<I : AppViewModelParams, T>(model: BaseViewModel<I, T>, delay: Int) :
        DebounceHandler<BaseViewModel<I, T>>(model, delay) {
        /**
         * getTarget may return null, in which case the refresh is skipped.
         */
        override fun performRun() {
            getTarget()?.let {
                it.doRefresh()
            }
        }
    }

    /**
     * Reports each MediaStore change as a forced refresh with an empty path.
     */
    private class UriObserver(handler: Handler, private val model: BaseViewModel<*, *>, uri: Uri) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            model.onContentChanged(false, "", true)
        }
    }

    /**
     * One observer instance is shared by every registered URI, so the single unregister in
     * onCleared covers them all; notifyForDescendants is false, and nothing is registered when
     * application is null.
     */
    protected fun registerUriObserver(uri: Uri) {
        val app = vmInfo.application
        if (app != null) {
            val observer = uriObserver ?: UriObserver(refreshHandler, this, uri).also { uriObserver = it }
            app.contentResolver.registerContentObserver(uri, false, observer)
        }
    }

    val liveData: LiveData<T>
        get() = mutableLiveData

    protected val mutableLiveData: MutableLiveData<T>
        get() = _liveData ?: MutableLiveData<T>().also {
            _liveData = it
        }

    fun share(activity: Activity, shareInfo: ShareRequest, listener: ShareCallback) {
        shareFileManager.share(activity, shareInfo, listener)
    }

    open fun shareDirect(shareInfo: ShareRequest, listener: ShareCallback) {
        shareFileManager.shareFiles(shareInfo, listener)
    }
}
