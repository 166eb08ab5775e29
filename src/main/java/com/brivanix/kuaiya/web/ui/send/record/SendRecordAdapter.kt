/*
 * Feeds a RecyclerView of send records, where each UploadItem becomes one row built from the
 * shared listitem_send_record layout. getItemViewType sorts an item into one of eight row kinds.
 * It uses the item's type, its upload position and, for single entries, what is on disk at its
 * path. onCreateViewHolder builds the matching holder and onBindViewHolder hands it the item. All
 * holders extend BaseHolder, which looks up the row views once and rewires the select, menu, click
 * and long-press callbacks to itemListener on every bind. App and multi-entry rows do their
 * package and disk work on TaskExecutor's pool through RxJava and write the results on the main
 * thread, while the other rows are filled during the bind itself. Icons load through six lazily
 * built WsGlideLoader requests that every row shares.
 */
package com.brivanix.kuaiya.web.ui.send.record

import android.content.Context
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R as WebR
import com.brivanix.kuaiya.ws.base.app.PackageUtils
import com.brivanix.kuaiya.ws.component.glide.WsGlideLoader
import app.drawable2.StateDrawables
import app.media.thumbnail.FileIcons
import app.grid.CheckableViewHolder
import app.grid.MultiSelectAdapter
import app.filescan.view.ApkInfoViews
import app.filescan.view.AudioInfoViews
import c.a.a.a.b.j0.database.upload.UploadItem
import app.activity.ActivityUtils
import app.cache.dirs.FileUtils
import app.resource.ResourceUtil
import app.device.SystemServices
import app.env.TaskExecutor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.json.JSONArray
import org.json.JSONException

class SendRecordAdapter(context: Context) : MultiSelectAdapter<UploadItem>(context) {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any other
     * code, such as the -1 given to an unknown item type, falls back to GenericFileHolder.
     */
    private val appType = 0
    private val missingType = 1
    private val folderType = 2
    private val audioType = 3
    private val apkType = 4
    private val genericType = 5
    private val multiType = 6
    private val imageType = 7

    /**
     * Each request is built on the first bind that needs it and then shared by every row using it;
     * every use sits inside a context?.let block, so context!! is only reached while context is
     * non-null.
     */
    private val mListAppRequest by lazy {
        WsGlideLoader.blurDrawable(this.context!!)
    }
    private val mListAudioRequest by lazy {
        WsGlideLoader.sepiaDrawable(this.context!!)
    }
    private val mListApkRequest by lazy {
        WsGlideLoader.grayscaleDrawable(this.context!!)
    }
    private val mListPhotoRequest by lazy {
        // Used for image files in generic rows and for the cover of image-group rows.
        WsGlideLoader.flipVerticalDrawable(this.context!!)
    }
    private val mListVideoRequest by lazy {
        WsGlideLoader.autoRotateDrawable(this.context!!)
    }
    private val mListFileRequest by lazy {
        WsGlideLoader.flipHorizontalDrawable(this.context!!)
    }

    /**
     * Single entries (type 0) are classified by checking the file at their path on every call, so
     * a file deleted or created between binds changes the row kind.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Worked cases: type 0 with uploadPos 5 gives appType without touching the disk; type 0
        // whose path is gone gives missingType; type 0 pointing at a directory gives folderType
        // whatever its name, since the checks run in order; type 1 gives multiType; types 2 and 3
        // both give imageType; a null item or any other type gives -1.
        return when (item?.type) {
            0 -> {
                // upload position 5 marks an installed app; other entries are picked by their file
                if (item.uploadPos == 5) appType
                else {
                    val file = File(item.path)
                    when {
                        !file.exists() -> missingType
                        file.isDirectory -> folderType
                        FileUtils.isAudioFile(file) -> audioType
                        FileUtils.isApkFile(file) -> apkType
                        else -> genericType
                    }
                }
            }

            1 -> multiType
            2, 3 -> imageType
            else -> -1
        }
    }

    /**
     * Every kind inflates the same layout; the holder class alone decides which optional views
     * show and how the row is filled.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            appType -> AppHolder(inflateItemView(parent))
            missingType -> MissingFileHolder(inflateItemView(parent))
            folderType -> FolderHolder(inflateItemView(parent))
            audioType -> AudioHolder(inflateItemView(parent))
            apkType -> ApkHolder(inflateItemView(parent))
            genericType -> GenericFileHolder(inflateItemView(parent))
            multiType -> MultiFileHolder(inflateItemView(parent))
            imageType -> ImageGroupHolder(inflateItemView(parent))
            else -> GenericFileHolder(inflateItemView(parent))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item leaves the recycled row as it was last bound.
        val data = getItem(position) ?: return
        when (holder) {
            is AppHolder -> holder.bindData(position, data)
            is MissingFileHolder -> holder.bindData(position, data)
            is FolderHolder -> holder.bindData(position, data)
            is AudioHolder -> holder.bindData(position, data)
            is ApkHolder -> holder.bindData(position, data)
            is GenericFileHolder -> holder.bindData(position, data)
            is MultiFileHolder -> holder.bindData(position, data)
            is ImageGroupHolder -> holder.bindData(position, data)
        }
    }

    private fun inflateItemView(parent: ViewGroup): View {
        return inflateView(R.layout.listitem_send_record, parent)
    }

    /**
     * Adds every item not yet uploaded to selectedItems, then redraws all rows so their check
     * states update; uploaded items are never added, and nothing is removed from the selection
     * here.
     */
    fun refreshVisibleItems() {
        items.forEach {
            if (!it.isUploaded) {
                selectedItems.add(it)
            }
        }
        notifyAllChanged()
    }

    private inner class AppHolder(itemView: View) : BaseHolder(itemView) {
        /**
         * Holds the running package lookup for this holder so a rebind can dispose it before
         * starting the next one.
         */
        private var loadDisposable: Disposable? = null

        init {
            // Set once per holder: app rows show the description line for the version and the menu
            // button.
            descText.visibility = View.VISIBLE
            menuImage.visibility = View.VISIBLE
        }

        override fun bindData(position: Int, data: UploadItem) {
            super.bindData(position, data)
            context?.let {
                WsGlideLoader.loadWithPlaceholder(mListAppRequest, data.file, iconImage, null)
            }
            titleText.text = data.displayName

            // The package lookup and size read run on the shared thread pool and the result is
            // applied on the main thread, so a recycled row can briefly show the previous item's
            // text until this completes; an earlier row's load still running is disposed.
            loadDisposable?.dispose()
            // The Observable emits exactly one AppInfo and then completes; a failed lookup still
            // emits, with installed left false.
            loadDisposable = Observable.create<AppInfo> { emitter ->
                val info = AppInfo()
                var pkgInfo: PackageInfo? = null
                try {
                    // For app rows the path field is passed as a package name; a lookup that
                    // throws, such as for a package that is no longer installed, leaves pkgInfo
                    // null.
                    pkgInfo = SystemServices.getPackageManager().getPackageInfo(data.path, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (pkgInfo != null) {
                    info.installed = true
                    info.version = pkgInfo.versionName
                    try {
                        val appInfo = pkgInfo.applicationInfo
                        val publicSourceDir: CharSequence = appInfo.publicSourceDir
                        // publicSourceDir is preferred; only when it is empty does the size come
                        // from sourceDir, and when both are empty size stays null.
                        val sourceDir: String = if (publicSourceDir.isEmpty()) appInfo.sourceDir else appInfo.publicSourceDir
                        if (sourceDir.isNotEmpty()) {
                            info.size = FileUtils.getFileSizeText(File(sourceDir))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                emitter.onNext(info)
                emitter.onComplete()
            }.subscribeOn(Schedulers.from(TaskExecutor.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Results arriving after the activity has died are dropped, so no row of a closed
                // screen is written.
                if (!ActivityUtils.isActivityDead(getActivity())) {
                    try {
                        // Installed apps get black text showing the size of their source file;
                        // apps that are not installed get red text with comm_app_not_install.
                        tipText.setTextColor(
                            ResourceUtil.getColor(
                                if (it.installed) R.color.black_500 else R.color.red_500
                            )
                        )
                        if (it.installed) {
                            tipText.text = it.size
                        } else {
                            tipText.setText(R.string.comm_app_not_install)
                        }
                        // A versionName of 2.1 shows as v2.1; an app that is not installed clears
                        // the line, so a recycled row keeps no old version.
                        descText.text = if (it.installed) "v" + it.version else ""
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (err: Error) {
                        err.printStackTrace()
                    }
                }
            }
        }

        /**
         * Carries the background result to the main thread; fields default to not installed, with
         * no size or version.
         */
        private inner class AppInfo {
            var installed = false
            var size: String? = null
            var version: String? = null
        }
    }

    private inner class MissingFileHolder(itemView: View) : BaseHolder(itemView) {
        init {
            menuImage.visibility = View.VISIBLE
        }

        override fun bindData(position: Int, data: UploadItem) {
            super.bindData(position, data)
            // The icon is chosen from the file value alone, since there is no file on disk to
            // read.
            iconImage.setImageDrawable(FileIcons.fileIcon(data.file))
            titleText.text = data.displayName
            tipText.setText(R.string.comm_file_not_exits)
            // The red color marks the missing state, the same color used for an app that is not
            // installed.
            tipText.setTextColor(ResourceUtil.getColor(R.color.red_500))
        }
    }

    private inner class FolderHolder(itemView: View) : BaseHolder(itemView) {
        init {
            // Folder rows show the right arrow.
            arrowImage.visibility = View.VISIBLE
        }

        override fun bindData(position: Int, data: UploadItem) {
            super.bindData(position, data)
            iconImage.setImageDrawable(StateDrawables.createVectorDrawable(R.drawable.vc_file_folder))
            titleText.text = data.displayName
            // getFileCount is called with 0 as its second argument and runs synchronously during
            // the bind, so the folder is counted on the main thread.
            tipText.text = String.format(ResourceUtil.getString(R.string.comm_filenum_file), FileUtils.getFileCount(data.file, 0))
        }
    }

    private inner class AudioHolder(itemView: View) : BaseHolder(itemView) {
        init {
            descText.visibility = View.VISIBLE
            menuImage.visibility = View.VISIBLE
        }

        override fun bindData(position: Int, data: UploadItem) {
            super.bindData(position, data)
            context?.let {
                WsGlideLoader.loadWithPlaceholder(mListAudioRequest, data.file, iconImage, null)
            }
            // for upload position 2 the title also comes from the audio info
            if (data.uploadPos == 2) {
                AudioInfoViews.bindAudioInfo(data.file, titleText, descText)
            } else {
                titleText.text = data.displayName
                // A null title view keeps the display name set above; only the description comes
                // from the audio info.
                AudioInfoViews.bindAudioInfo(data.file, null, descText)
            }
            // The size is read from a File built from the path, while the icon load used
            // data.file.
            tipText.text = FileUtils.getFileSizeText(File(data.path))
        }
    }

    private inner class ApkHolder(itemView: View) : BaseHolder(itemView) {
        init {
            descText.visibility = View.VISIBLE
            menuImage.visibility = View.VISIBLE
        }

        override fun bindData(position: Int, data: UploadItem) {
            super.bindData(position, data)
            context?.let {
                WsGlideLoader.loadWithPlaceholder(mListApkRequest, data.file, iconImage, null)
            }
            titleText.text = data.displayName
            // The apk details go to descText; the third view slot is passed null.
            ApkInfoViews.bindApkInfo(data.file, descText, null)
            tipText.text = FileUtils.getFileSizeText(File(data.path))
        }
    }

    private inner class GenericFileHolder(itemView: View) : BaseHolder(itemView) {
        init {
            menuImage.visibility = View.VISIBLE
        }

        override fun bindData(position: Int, data: UploadItem) {
            super.bindData(position, data)
            // One File from the path serves both the type checks and the size.
            val file = File(data.path)
            context?.let {
                // Checked in order: an image wins over a video, and anything else gets a static
                // type icon without Glide.
                when {
                    FileUtils.isImageFile(file) -> WsGlideLoader.loadWithPlaceholder(mListPhotoRequest, file, iconImage, null)
                    FileUtils.isVideoFile(file) -> WsGlideLoader.loadWithPlaceholder(mListVideoRequest, file, iconImage, null)
                    else -> {
                        iconImage.setImageDrawable(FileIcons.fileIcon(file))
                    }
                }
            }
            titleText.text = data.displayName
            tipText.text = FileUtils.getFileSizeText(file)
        }
    }

    private inner class MultiFileHolder(itemView: View) : BaseHolder(itemView) {
        private var loadDisposable: Disposable? = null

        init {
            arrowImage.visibility = View.VISIBLE
        }

        override fun bindData(position: Int, data: UploadItem) {
            super.bindData(position, data)
            // Sizes of all listed entries are summed off the main thread; a malformed path list
            // stops the sum where it failed and shows the partial total. An earlier row's sum
            // still running is disposed.
            loadDisposable?.dispose()
            loadDisposable = Observable.create<FolderInfo> { emitter ->
                val info = FolderInfo()
                info.folder = data.file
                var fileLength: Long = 0
                try {
                    // pathList is read as a JSON array of strings; for example, entries of 100 and
                    // 200 bytes total 300, which formatSize turns into the size text.
                    val allPath = JSONArray(data.pathList)
                    for (i in 0 until allPath.length()) {
                        val childPath = allPath.optString(i)
                        // upload position 5 stores package names instead of file paths
                        val file = if (data.uploadPos == 5) {
                            // Each package name is resolved to its source path and that file's
                            // length is added.
                            File(PackageUtils.getSourcePathOfPackage(childPath))
                        } else {
                            File(childPath)
                        }
                        fileLength += FileUtils.getFileLength(file)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // A pathList that is not valid JSON fails at the JSONArray constructor, so the row
                // shows the size of zero bytes.
                info.sizeText = FileUtils.formatSize(fileLength)
                emitter.onNext(info)
                emitter.onComplete()
            }.subscribeOn(Schedulers.from(TaskExecutor.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (!ActivityUtils.isActivityDead(getActivity())) {
                    try {
                        context?.let { ctx ->
                            WsGlideLoader.loadWithPlaceholder(mListFileRequest, it.folder, iconImage, FileIcons.fileIcon(it.folder))
                        }
                        tipText.text = it.sizeText
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (err: Error) {
                        err.printStackTrace()
                    }
                }
            }
            // The title is set straight from the item right after subscribing, while the icon and
            // size wait for the background result.
            titleText.text = data.displayName
        }

        /**
         * Background result for one multi-entry row.
         */
        private inner class FolderInfo {
            var folder: File? = null
            var sizeText: String? = null
        }
    }

    private inner class ImageGroupHolder(itemView: View) : BaseHolder(itemView) {
        init {
            arrowImage.visibility = View.VISIBLE
        }

        override fun bindData(position: Int, data: UploadItem) {
            super.bindData(position, data)
            context?.let {
                WsGlideLoader.loadWithPlaceholder(mListPhotoRequest, data.file, iconImage, null)
            }
            titleText.text = data.displayName
            // A pathList of three paths shows a count of 3; an unparsable list shows 0 through the
            // catch, so the tip is rewritten on every bind of a recycled row.
            var imageCount = 0
            try {
                imageCount = JSONArray(data.pathList).length()
                tipText.text = String.format(ResourceUtil.getString(R.string.comm_filenum_image), imageCount)
            } catch (e: JSONException) {
                e.printStackTrace()
                tipText.text = String.format(ResourceUtil.getString(R.string.comm_filenum_image), imageCount)
            }
        }
    }

    /**
     * Looks up the row views once at construction; this runs before each subclass init block sets
     * its own visibilities.
     */
    private open inner class BaseHolder(itemView: View) : CheckableViewHolder<UploadItem>(itemView) {
        override val selectImage: ImageView? = itemView.findViewById<ImageView>(WebR.id.imageview_select)
        protected val iconImage = itemView.findViewById<ImageView>(WebR.id.imageview_icon)
        protected val titleText = itemView.findViewById<TextView>(WebR.id.textview_title)
        protected val tipText = itemView.findViewById<TextView>(WebR.id.textview_tip)
        protected val descText = itemView.findViewById<TextView>(WebR.id.textview_desc)
        /**
         * The menu and arrow drawables are set once here, when the holder is created, not on each
         * bind.
         */
        protected val menuImage = itemView.findViewById<ImageView>(WebR.id.imageview_menu).apply {
            setImageDrawable(getMenuDrawable())
        }
        protected val arrowImage = itemView.findViewById<ImageView>(WebR.id.imageview_right_arrow).apply {
            setImageDrawable(getRightArrowDrawable())
        }

        /**
         * accept and hasSelection answer for CheckableViewHolder from the adapter's selection
         * state.
         */
        override fun accept(data: UploadItem): Boolean {
            return isSelected(data)
        }

        override fun hasSelection(): Boolean {
            return isSelectionMode()
        }

        // click codes: 0 select box, 1 item, 2 long press, 3 menu
        open fun bindData(position: Int, data: UploadItem) {
            // The lambdas capture this bind's position and item, so each bind replaces them to
            // keep clicks pointing at the row's current data.
            selectImage?.setOnClickListener {
                itemListener?.onChildClick(0, it, position, data)
            }
            menuImage.setOnClickListener {
                itemListener?.onChildClick(3, it, position, data)
            }
            itemView.setOnClickListener {
                itemListener?.onChildClick(1, it, position, data)
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            itemView.setOnLongClickListener {
                itemListener?.onChildClick(2, it, position, data)
                true
            }
            // Runs last so the check mark reflects the current selection for this item.
            updateCheckState(data)
        }
    }
}
