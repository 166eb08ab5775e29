/*
 * Shows a list of files for sending in a RecyclerView, picking one row layout and holder per item
 * from the adapter's fixed `type` code, or from the file itself when that code has no fixed row.
 * `getItemViewType` chooses a view-type id, `onCreateViewHolder` builds the matching holder, and
 * `onBindViewHolder` passes the position and file to that holder's `bind`. Every holder goes
 * through `ClickableItemHolder.bind`, which sets the highlight background and sends clicks to
 * `itemListener` with action codes 0 to 3. Folder holders count files on the `TaskExecutor`
 * scheduler thread and write the result back on the main thread. `selectMode`, `showMenu` and
 * `filter` are read at bind time, so they should be set before rows are bound.
 */
package com.brivanix.kuaiya.web.ui.send.media.file

import android.annotation.TargetApi
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.drawable2.StateDrawables
import app.filescan.FileQueries
import app.filescan.view.ApkInfoViews
import app.filescan.view.AudioInfoViews
import app.filescan.view.PathTextBinder
import app.media.thumbnail.FileIcons
import app.grid.CheckableViewHolder
import app.grid.MultiSelectAdapter
import app.activity.ActivityUtils
import app.layout.AndroidVersion
import app.layout.ScreenUtils
import app.cache.dirs.FileUtils
import app.resource.ResourceUtil
import app.storage.StorageVolumes
import app.env.TaskExecutor
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R as WebR
import com.brivanix.kuaiya.web.ui.send.media.file.document.folder.DocumentFolderLoader
import com.brivanix.kuaiya.web.ui.send.media.file.video.OtherVideoFolder
import com.brivanix.kuaiya.ws.base.app.DmApk
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio
import com.brivanix.kuaiya.ws.component.glide.WsGlideLoader
import com.brivanix.kuaiya.ws.component.glide.WsRequestBuilder
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * `type` is fixed for the adapter's lifetime and is compared against raw codes in
 * `getItemViewType`, `AudioHolder` and `ApkHolder`; codes not listed there fall back to
 * classifying each file.
 */
class SendFileAdapter(
    context: Context,
    private val type: Int
) : MultiSelectAdapter<File?>(context) {

    /**
     * Internal view-type ids 1 to 9 returned by `getItemViewType` and switched on in
     * `onCreateViewHolder`; each must be distinct or two holder kinds would share recycled views.
     */
    private val typeFile = 1
    private val typeAudio = 2
    private val typeVideo = 3
    private val typeBigVideo = 4
    private val typeApk = 5
    private val typeFolder = 6
    private val typeVideoFolder = 7
    private val typeDocumentFolder = 8
    private val typeDocument = 9
    /**
     * View-type id 0, returned for every row while `selectMode` is on.
     */
    private var typeSdcard = 0
    /**
     * When true, every row uses `SdcardHolder`, whatever `type` is.
     */
    private var selectMode = false
    private var showMenu = true
    /**
     * Matched as a substring against each file's absolute path to highlight rows; null or empty
     * highlights nothing.
     */
    private var filter: String? = null

    /**
     * The highlight is applied on every bind in both directions, so a recycled row never keeps a
     * stale background.
     */
    private fun setItemBackground(
        view: View,
        selected: Boolean
    ) {
        view.setBackgroundResource(
            if (selected) R.drawable.recyclerview_item_tag_bg else R.drawable.comm_bg__white_black200
        )
    }

    private fun inflateBigVideoItem(
        parent: ViewGroup
    ): View {
        return inflateView(R.layout.listitem_send_bigvideo, parent)
    }

    private fun inflateFileItem(
        parent: ViewGroup
    ): View {
        return inflateView(R.layout.listitem_send_file, parent)
    }

    fun setSelectMode(
        selectMode: Boolean
    ) {
        this.selectMode = selectMode
    }

    fun setShowMenu(
        showMenu: Boolean
    ) {
        this.showMenu = showMenu
    }

    fun setFilter(
        filter: String?
    ) {
        this.filter = filter
    }

    override fun getItemCount(): Int {
        // For code 11 the row count comes from `DocumentFolderLoader`, not from the backing list,
        // and those rows are bound by position alone.
        return if (type == 11) DocumentFolderLoader.getOtherFolderType() else super.getItemCount()
    }

    override fun getItemViewType(
        position: Int
    ): Int {
        // Checked first, so select mode overrides every `type` code.
        if (selectMode) {
            return typeSdcard
        }
        // A fixed code gives every row the same holder. For example, code 3 makes every row a
        // `BigVideoHolder`, even for a file that is not a video.
        return when (type) {
            3 -> typeBigVideo
            2 -> typeAudio
            4 -> typeFile
            6 -> typeApk
            10 -> typeVideoFolder
            11 -> typeDocumentFolder
            15, 16, 17, 18, 19 -> typeDocument
            else -> {
                // The checks run in this order and the first match wins: audio, then video, then
                // APK, then directory, else plain file. A null item also maps to `typeFile`.
                val file = getItem(position)
                if (file != null) {
                    when {
                        FileUtils.isAudio(file) -> typeAudio
                        FileUtils.isVideo(file) -> typeVideo
                        FileUtils.isApk(file) -> typeApk
                        file.isDirectory -> typeFolder
                        else -> typeFile
                    }
                } else {
                    typeFile
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Document folder rows are resolved by position; the file is only a placeholder
        if (holder is DocumentFolderHolder) {
            holder.bind(position, File(""))
            return
        }
        // A null item binds nothing, so the recycled view keeps whatever it showed before.
        val file = getItem(position) ?: return
        if (holder is SdcardHolder) {
            holder.bind(position, file)
        } else if (holder is AudioHolder) {
            holder.bind(position, file)
        } else if (holder is VideoHolder) {
            holder.bind(position, file)
        } else if (holder is BigVideoHolder) {
            holder.bind(position, file)
        } else if (holder is ApkHolder) {
            holder.bind(position, file)
        } else if (holder is FolderHolder) {
            holder.bind(position, file)
        } else if (holder is VideoFolderHolder) {
            holder.bind(position, file)
        } else if (holder is GenericFileHolder) {
            holder.bind(position, file)
        } else if (holder is DocumentHolder) {
            holder.bind(position, file)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any id not matched, including `typeFile`, falls to `GenericFileHolder`. Only big-video
        // rows inflate a different layout.
        return when (viewType) {
            typeSdcard -> SdcardHolder(inflateFileItem(parent))
            typeAudio -> AudioHolder(inflateFileItem(parent))
            typeVideo -> VideoHolder(inflateFileItem(parent))
            typeBigVideo -> BigVideoHolder(inflateBigVideoItem(parent))
            typeApk -> ApkHolder(inflateFileItem(parent))
            typeFolder -> FolderHolder(inflateFileItem(parent))
            typeVideoFolder -> VideoFolderHolder(inflateFileItem(parent))
            typeDocumentFolder -> DocumentFolderHolder(inflateFileItem(parent))
            typeDocument -> DocumentHolder(inflateFileItem(parent))
            else -> GenericFileHolder(inflateFileItem(parent))
        }
    }

    /**
     * Base of every holder. It ties the check state to the adapter's selection and wires the four
     * click actions that `itemListener` tells apart by their first argument.
     */
    private abstract inner class ClickableItemHolder(
        itemView: View
    ) : CheckableViewHolder<File>(itemView) {
        override fun accept(data: File): Boolean {
            return this@SendFileAdapter.isSelected(data)
        }

        override fun hasSelection(): Boolean {
            return isSelectionMode()
        }

        /**
         * Subclasses must override this. `bind` calls it unconditionally, so a holder that kept
         * this default would throw on its first bind.
         */
        open val menuView: ImageView
            get() = throw NullPointerException()

        open fun bind(
            position: Int,
            data: File
        ) {
            // Example: a filter of "/a/x.mp3;/a/y.mp3" highlights the rows for /a/x.mp3 and
            // /a/y.mp3, and also any row whose path is a substring of the filter, such as /a.
            setItemBackground(itemView, !filter.isNullOrEmpty() && filter!!.contains(data.absolutePath))
            selectImage?.let {
                // Listeners are replaced on every bind so that the lambdas capture this row's
                // current position and file. Action 0 is the select icon, 1 a tap, 3 the menu.
                it.setOnClickListener { v ->
                    itemListener?.onChildClick(0, v, position, data)
                }
            }
            menuView.setOnClickListener { v ->
                itemListener?.onChildClick(3, v, position, data)
            }
            itemView.setOnClickListener { v ->
                itemListener?.onChildClick(1, v, position, data)
            }
            // A long press sends action 2 and returns true, so the click is consumed and no tap
            // follows it.
            itemView.setOnLongClickListener { v ->
                itemListener?.onChildClick(2, v, position, data)
                true
            }
        }
    }

    /**
     * Shared holder for the common file layout. It looks up every optional view once, and
     * subclasses then show or hide the ones they need.
     */
    private open inner class FileItemHolder(
        itemView: View
    ) : ClickableItemHolder(itemView) {
        override val selectImage: ImageView?
        override val menuView: ImageView
        val iconView: ImageView
        val titleView: TextView
        val sizeView: TextView
        val descView: TextView
        val installStateView: TextView
        val numView: TextView
        val rightLayout: FrameLayout
        val dateView: TextView
        val arrowView: ImageView

        override fun bind(
            position: Int,
            data: File
        ) {
            super.bind(position, data)
            // This only hides the menu. Since `showMenu` is read here, changes reach rows only
            // when they are next bound.
            if (!showMenu) {
                menuView.visibility = View.GONE
            }
        }

        /**
         * Runs when the holder is created, so each view lookup and icon assignment happens once
         * per holder, not on each bind.
         */
        init {
            selectImage = itemView.findViewById(WebR.id.imageview_select)
            menuView = itemView.findViewById(WebR.id.imageview_menu)
            menuView.setImageDrawable(getMenuDrawable())
            iconView = itemView.findViewById(WebR.id.imageview_icon)
            titleView = itemView.findViewById(WebR.id.textview_title)
            sizeView = itemView.findViewById(WebR.id.textview_size)
            descView = itemView.findViewById(WebR.id.textview_desc)
            installStateView = itemView.findViewById(WebR.id.textview_appinstallstate)
            numView = itemView.findViewById(WebR.id.textview_num)
            rightLayout = itemView.findViewById(WebR.id.layout_right)
            dateView = itemView.findViewById(WebR.id.textview_date)
            arrowView = itemView.findViewById(WebR.id.imageview_right_arrow)
            arrowView.setImageDrawable(getRightArrowDrawable())
        }
    }

    /**
     * Storage-volume row used in select mode. The title names the inner or outer card and the size
     * line comes from the volume's space stats.
     */
    private inner class SdcardHolder(
        itemView: View
    ) : FileItemHolder(itemView) {
        override fun bind(
            position: Int,
            data: File
        ) {
            super.bind(position, data)
            iconView.visibility = View.GONE
            titleView.setText(
                if (FileUtils.isOuterSdcard(data)) R.string.comm_sdcard_outer else R.string.comm_sdcard_inner
            )
            // The first formatted figure is `longs[0] - longs[1]` and the second is `longs[0]`.
            // For example, 64 GB and 20 GB give "44 GB" and "64 GB".
            val longs = StorageVolumes.getSpaceStats(data.absolutePath)
            val total = FileUtils.formatSize(longs[0])
            val available = FileUtils.formatSize(longs[0] - longs[1])
            sizeView.text =
                String.format(ResourceUtil.getString(R.string.comm_sdcard_size_info_used), available, total)
        }

        /**
         * Hides the selection and menu icons and shows the arrow once at creation, since these
         * rows never change that state.
         */
        init {
            selectImage?.let { view ->
                view.visibility = View.GONE
            }
            menuView.visibility = View.GONE
            arrowView.visibility = View.VISIBLE
        }
    }

    private inner class GenericFileHolder(
        itemView: View
    ) : FileItemHolder(itemView) {
        override fun bind(
            position: Int,
            data: File
        ) {
            super.bind(position, data)
            // Thumbnailable files get an image loaded through Glide, while others get a static
            // icon chosen by `FileIcons`.
            if (FileUtils.isThumbnailable(data)) {
                // The null check on `context` also keeps the lazy request builder from being
                // created while the context is gone, because its initializer asserts non-null.
                context?.let {
                    WsGlideLoader.loadWithPlaceholder(photoRequest, data, iconView, null)
                }
            } else {
                iconView.setImageDrawable(FileIcons.fileIcon(data))
            }
            titleView.text = data.name
            sizeView.text = FileUtils.getSizeText(data)
            updateCheckState(data)
        }
    }

    private inner class DocumentHolder(itemView: View) : FileItemHolder(itemView) {
        override fun bind(
            position: Int,
            data: File
        ) {
            super.bind(position, data)
            if (FileUtils.isThumbnailable(data)) {
                context?.let {
                    WsGlideLoader.loadWithPlaceholder(photoRequest, data, iconView, null)
                }
            } else {
                iconView.setImageDrawable(FileIcons.fileIcon(data))
            }
            titleView.text = data.name
            sizeView.text = FileUtils.getSizeText(data)
            // Differs from `GenericFileHolder` only by this date line, which `init` makes visible.
            dateView.text = FileUtils.getFormattedDate(data)
            updateCheckState(data)
        }

        init {
            dateView.visibility = View.VISIBLE
        }
    }

    private inner class AudioHolder(
        itemView: View
    ) : FileItemHolder(itemView) {
        override fun bind(
            position: Int,
            data: File
        ) {
            super.bind(position, data)
            context?.let {
                WsGlideLoader.loadWithPlaceholder(audioRequest, data, iconView, null)
            }
            // A `DmAudio` carries its own title and artist/album. A plain file shows its name and
            // lets `AudioInfoViews` fill the description.
            if (data is DmAudio) {
                val audio = data
                titleView.text = audio.mTitle
                descView.text = audio.getArtistAlbum()
            } else {
                titleView.text = data.name
                AudioInfoViews.bindAudioInfo(data, null, descView)
            }
            // Ellipsize is only ever set and never cleared. Because `type` is fixed per adapter,
            // every audio row of this adapter gets the same setting.
            if (type == 12 || type == 2) {
                titleView.ellipsize = TextUtils.TruncateAt.END
            }
            sizeView.text = FileUtils.getSizeText(data)
            updateCheckState(data)
        }

        init {
            descView.visibility = View.VISIBLE
        }
    }

    private inner class VideoHolder(
        itemView: View
    ) : FileItemHolder(itemView) {
        override fun bind(
            position: Int,
            data: File
        ) {
            super.bind(position, data)
            context?.let {
                WsGlideLoader.loadWithPlaceholder(videoRequest, data, iconView, null)
            }
            PathTextBinder.bindPathText(data.absolutePath, descView)
            titleView.text = data.name
            sizeView.text = FileUtils.getSizeText(data)
            updateCheckState(data)
        }

        init {
            descView.visibility = View.VISIBLE
        }
    }

    private inner class BigVideoHolder(
        itemView: View
    ) : ClickableItemHolder(itemView) {
        override val selectImage: ImageView?
        override val menuView: ImageView
        private val iconView: ImageView
        private val titleView: TextView
        private val sizeView: TextView
        private val descView: TextView
        override fun bind(
            position: Int,
            data: File
        ) {
            super.bind(position, data)
            context?.let {
                WsGlideLoader.loadWithPlaceholder(bigVideoRequest, data, iconView, null)
            }
            PathTextBinder.bindPathText(data.absolutePath, descView)
            titleView.text = FileUtils.getDisplayName(data)
            sizeView.text = FileUtils.getSizeText(data)
            updateCheckState(data)
        }

        init {
            selectImage = itemView.findViewById(R.id.imageview_select)
            menuView = itemView.findViewById(R.id.imageview_menu)
            iconView = itemView.findViewById(R.id.imageview_icon)
            titleView = itemView.findViewById(R.id.textview_title)
            sizeView = itemView.findViewById(R.id.textview_size)
            descView = itemView.findViewById(R.id.textview_desc)
            menuView.setImageDrawable(getMenuDrawable())
        }
    }

    private inner class ApkHolder(
        itemView: View
    ) : FileItemHolder(itemView) {
        override fun bind(
            position: Int,
            data: File
        ) {
            super.bind(position, data)
            context?.let {
                WsGlideLoader.loadWithPlaceholder(apkRequest, data, iconView, null)
            }
            // A `DmApk` supplies version and install state directly. Otherwise `ApkInfoViews`
            // derives both from the file into the same two views.
            if (data is DmApk) {
                val apk = data
                ApkInfoViews.setApkVersion(descView, apk)
                ApkInfoViews.setApkStatus(installStateView, apk)
            } else {
                ApkInfoViews.bindApkInfo(data, descView, installStateView)
            }
            titleView.text = data.name
            if (type == 6) {
                titleView.ellipsize = TextUtils.TruncateAt.END
            }
            sizeView.text = FileUtils.getSizeText(data)
            updateCheckState(data)
        }

        init {
            descView.visibility = View.VISIBLE
            installStateView.visibility = View.VISIBLE
        }
    }

    private inner class FolderHolder(
        itemView: View
    ) : FileItemHolder(itemView) {
        override fun bind(
            position: Int,
            data: File
        ) {
            super.bind(position, data)
            // `init` already shows the arrow; this repeats it on bind when the menu is enabled.
            if (showMenu) {
                arrowView.visibility = View.VISIBLE
            }
            iconView.setImageDrawable(StateDrawables.createVectorDrawable(R.drawable.vc_file_folder))
            titleView.text = data.name
            // Shows the count from `FileUtils.countFiles(data, 0)` in the size slot.
            sizeView.text = String.format(
                ResourceUtil.getString(R.string.comm_filenum_file),
                FileUtils.countFiles(data, 0)
            )
            updateCheckState(data)
        }

        init {
            menuView.visibility = View.GONE
            arrowView.visibility = View.VISIBLE
        }
    }

    @TargetApi(16)
    private inner class VideoFolderHolder(
        itemView: View
    ) : FileItemHolder(itemView) {
        /**
         * Carries the cover file and the count from the background task to the main-thread
         * subscriber as one value.
         */
        private inner class FolderInfo {
            var file: File? = null
            var count = 0
        }

        /**
         * Records the last file bound. Async results compare against it and are dropped if the
         * holder was recycled to another file before the count finished.
         */
        private var boundFile: File? = null

        override fun bind(
            position: Int,
            data: File
        ) {
            super.bind(position, data)
            boundFile = data
            // The other-video folder sums the counts of all its sub-folders instead of counting
            // one directory, and it shows a fixed icon and title.
            if (data is OtherVideoFolder) {
                iconView.setImageDrawable(StateDrawables.createVectorDrawable(R.drawable.vc_file_video))
                titleView.setText(R.string.comm_other_video)
                Observable.create(ObservableOnSubscribe { observableEmitter: ObservableEmitter<Int> ->
                    var totalFileCount = 0
                    // Example: sub-folders with 4, 0 and 7 matching files show "11". An empty list
                    // shows "0".
                    for (file in data.videoFolderList) {
                        totalFileCount += FileUtils.countFiles(file, 3)
                    }
                    observableEmitter.onNext(totalFileCount)
                    observableEmitter.onComplete()
                } as ObservableOnSubscribe<Int>).subscribeOn(
                    Schedulers.from(
                        TaskExecutor.getInstance().schedulerThread
                    )
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { integer: Int ->
                        if (!ActivityUtils.isActivityDead(getActivity()) && boundFile == data) {
                            numView.text = integer.toString()
                        }
                    }
            } else {
                titleView.text = data.name
                // The cover lookup and the count both touch the file system, so they run off the
                // main thread. The UI is touched only in the subscriber on the main thread.
                Observable.create(ObservableOnSubscribe { observableEmitter: ObservableEmitter<FolderInfo> ->
                    val folderInfo = FolderInfo()
                    // The cover is loaded with `bigVideoRequest` once it arrives, so the icon
                    // keeps its previous image until then.
                    folderInfo.file = FileUtils.getCoverFile(data, 3, 1)
                    folderInfo.count = FileUtils.countFiles(data, 3)
                    observableEmitter.onNext(folderInfo)
                    observableEmitter.onComplete()
                } as ObservableOnSubscribe<FolderInfo>)
                    .subscribeOn(
                        Schedulers.from(
                            TaskExecutor.getInstance().schedulerThread
                        )
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { folderInfo: FolderInfo ->
                        if (!ActivityUtils.isActivityDead(getActivity()) && context != null && boundFile == data) {
                            WsGlideLoader.loadWithPlaceholder(
                                bigVideoRequest,
                                folderInfo.file,
                                iconView,
                                null
                            )
                            numView.text = folderInfo.count.toString()
                        }
                    }
            }
        }

        init {
            // Larger thumbnail; the title is centred vertically and ends at the count
            val layoutParams = iconView.layoutParams
            // 91 by 74 dp, converted to pixels for the current screen density.
            layoutParams.width = ScreenUtils.dp2px(91)
            layoutParams.height = ScreenUtils.dp2px(74)
            iconView.layoutParams = layoutParams
            val titleParams = titleView.layoutParams as ConstraintLayout.LayoutParams
            // 0 is the parent id in `ConstraintLayout`, so the title is pinned to both the top and
            // the bottom of the row, which centres it.
            titleParams.topToTop = 0
            titleParams.bottomToBottom = 0
            titleParams.endToStart = R.id.textview_num
            titleView.layoutParams = titleParams
            titleView.setPadding(ScreenUtils.dp2px(4), 0, 0, 0)
            // Where RTL is supported, relative padding puts the 4 dp on the start side, which is
            // the right in right-to-left layouts.
            if (AndroidVersion.isRtlSupported) {
                titleView.setPaddingRelative(ScreenUtils.dp2px(4), 0, 0, 0)
            }
            val rightParams = rightLayout.layoutParams
            // The right-hand block takes the icon's new height so the count and arrow line up with
            // the larger thumbnail.
            rightParams.height = layoutParams.height
            rightLayout.layoutParams = rightParams
            selectImage?.let {
                it.visibility = View.GONE
            }
            sizeView.visibility = View.GONE
            numView.visibility = View.VISIBLE
            menuView.visibility = View.GONE
            arrowView.visibility = View.VISIBLE
        }
    }

    private inner class DocumentFolderHolder(
        itemView: View
    ) : FileItemHolder(itemView) {
        override fun bind(
            position: Int,
            data: File
        ) {
            super.bind(position, data)
            // Each position is mapped to a folder index, and the icon, name and count are all
            // keyed by that index, never by a file.
            val folderIndex = DocumentFolderLoader.getFolderIndex(position)
            iconView.setImageDrawable(FileIcons.docIcon(folderIndex))
            titleView.text = DocumentFolderLoader.getFolderName(folderIndex)
            // The count query runs on the scheduler thread, and the result is written on the main
            // thread only while the activity is alive.
            Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<Int> ->
                emitter.onNext(FileQueries.countFilesByType(folderIndex))
                emitter.onComplete()
            } as ObservableOnSubscribe<Int>).subscribeOn(
                Schedulers.from(
                    TaskExecutor.getInstance().schedulerThread
                )
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { integer: Int ->
                    if (!ActivityUtils.isActivityDead(getActivity())) {
                        numView.text = integer.toString()
                    }
                }
        }

        init {
            selectImage?.let { view -> view.visibility = View.GONE }
            // Margins are cleared and the title is constrained to the parent's top and bottom,
            // centring it beside the count as in `VideoFolderHolder`.
            val layoutParams = titleView.layoutParams as
                    ConstraintLayout.LayoutParams
            layoutParams.topMargin = 0
            layoutParams.bottomMargin = 0
            layoutParams.topToTop = 0
            layoutParams.bottomToBottom = 0
            layoutParams.endToStart = R.id.textview_num
            titleView.layoutParams = layoutParams
            sizeView.visibility = View.GONE
            numView.visibility = View.VISIBLE
            menuView.visibility = View.GONE
            arrowView.visibility = View.VISIBLE
        }
    }

    /**
     * Built on first use and then shared by every holder of this adapter. It asserts that the
     * context is non-null at that moment, which is why each bind checks `context` first.
     */
    private val photoRequest: WsRequestBuilder<Drawable> by lazy {
        WsGlideLoader.flipVerticalDrawable(context!!)
    }

    /**
     * Shared by all audio rows and created lazily under the same non-null-context rule as
     * `photoRequest`.
     */
    private val audioRequest: WsRequestBuilder<Drawable> by lazy {
        WsGlideLoader.sepiaDrawable(context!!)
    }

    private val videoRequest: WsRequestBuilder<Drawable> by lazy {
        WsGlideLoader.autoRotateDrawable(context!!)
    }

    /**
     * Used both for big-video rows and for the cover of a video folder.
     */
    private val bigVideoRequest: WsRequestBuilder<Drawable> by lazy {
        WsGlideLoader.invertDrawable(context!!)
    }

    private val apkRequest: WsRequestBuilder<Drawable> by lazy {
        WsGlideLoader.grayscaleDrawable(context!!)
    }
}
