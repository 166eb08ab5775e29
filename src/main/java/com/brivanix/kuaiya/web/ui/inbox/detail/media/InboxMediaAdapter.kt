/*
 * Binds inbox files into multi-select RecyclerView rows, picking a holder class for each item.
 * getItemViewType maps the adapter's fixed category to a type code, or inspects each file when the
 * category shows all files. onCreateViewHolder turns that code into a holder, and onBindViewHolder
 * hands the file to the holder's bindData. Every holder first runs BaseItemHolder's binding, which
 * sets the check state, applies search highlighting and reports clicks to itemListener with an
 * action code. Thumbnails load through a separate request builder for each holder type, each
 * created lazily on first use.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.filescan.view.ApkInfoViews
import app.filescan.view.AudioInfoViews
import app.filescan.view.PathTextBinder
import app.media.thumbnail.FileIcons
import app.grid.MultiSelectAdapter
import app.cache.dirs.FileUtils
import app.resource.ResourceUtil
import app.layout.ScreenUtils
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.base.app.DmApk
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.anim.AnimViewHolder
import com.brivanix.kuaiya.ws.component.glide.WsGlideLoader
import com.brivanix.kuaiya.ws.component.glide.WsRequestBuilder
import java.io.File

/**
 * fileCategory is fixed for the adapter's lifetime and decides the view type of every row, except
 * in the all-files branch.
 */
class InboxMediaAdapter(context: Context, private val fileCategory: Int): MultiSelectAdapter<File>(context) {
    /**
     * These codes only need to be distinct and nonzero. onCreateViewHolder compares against them,
     * and any other value, including fallbackType's 0, becomes an ImageItemHolder.
     */
    private val typeMedia = 1 // 音乐/图片
    private val typeVideo = 2 // 视频
    private val typeBigVideo = 3 // 大视频
    private val typeApk = 4 // Apk
    private val typeFolder = 5 // 文件夹

    /**
     * The initializer dereferences context with !!, but every use sits inside a context != null
     * check in bindData, so first access happens only while a context is present.
     */
    private val audioRequest: WsRequestBuilder<Drawable> by lazy {
        WsGlideLoader.sepiaDrawable(this@InboxMediaAdapter.context!!)
    }

    private val videoRequest: WsRequestBuilder<Drawable> by lazy {
        WsGlideLoader.autoRotateDrawable(this@InboxMediaAdapter.context!!)
    }

    private val bigVideoRequest: WsRequestBuilder<Drawable> by lazy {
        WsGlideLoader.invertDrawable(this@InboxMediaAdapter.context!!)
    }

    private val apkRequest: WsRequestBuilder<Drawable> by lazy {
        WsGlideLoader.grayscaleDrawable(this@InboxMediaAdapter.context!!)
    }

    private val photoRequest: WsRequestBuilder<Drawable> by lazy {
        WsGlideLoader.flipVerticalDrawable(this@InboxMediaAdapter.context!!)
    }

    /**
     * Null or empty means no row is highlighted.
     */
    private var searchKey: String? = null

    /**
     * 0 matches none of the type constants, so rows given this type end up as ImageItemHolder.
     */
    private var fallbackType: Int = 0

    private fun setItemBackground(view: View, selected: Boolean) {
        view.setBackgroundResource(if (selected) R.drawable.recyclerview_item_tag_bg else R.drawable.comm_bg__white_black200)
    }

    private fun inflateMediaView(parent: ViewGroup): View {
        return inflateView(R.layout.listitem_inbox_media, parent)
    }

    private fun inflateBigVideoView(parent: ViewGroup): View {
        return inflateView(R.layout.listitem_inbox_bigvideo, parent)
    }

    /**
     * This only stores the key; rows already on screen keep their old background until they are
     * bound again.
     */
    fun setSearchKey(key: String?) {
        searchKey = key
    }

    /**
     * Example: with fileCategory 4 or 7, every row gets 0 and therefore an ImageItemHolder; with
     * 2, every row gets an AudioItemHolder, whatever the file is.
     */
    override fun getItemViewType(position: Int): Int {
        return when (fileCategory) {
            2 -> typeMedia
            3 -> typeBigVideo
            4 -> fallbackType
            6 -> typeApk
            7 -> fallbackType

            else -> { //全部
                // The tests run in the order image, video, apk, directory, so the first match
                // decides; a null item falls back to 0.
                val file = getItem(position)
                if (file == null) {
                    fallbackType
                } else {
                    if (FileUtils.isImage(file))
                        typeMedia
                    else if (FileUtils.isVideo(file))
                        typeVideo
                    else if (FileUtils.isApk(file))
                        typeApk
                    else if (file.isDirectory)
                        typeFolder
                    else
                        fallbackType
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val file = getItem(i)
        // A position with no item is not bound at all.
        if (file == null)
            return

        if (holder is AudioItemHolder) {
            holder.bindData(i, file)
        } else if (holder is VideoItemHolder) {
            holder.bindData(i, file)
        } else if (holder is BigVideoItemHolder) {
            holder.bindData(i, file)
        } else if (holder is ApkItemHolder) {
            holder.bindData(i, file)
        } else if (holder is FolderItemHolder) {
            holder.bindData(i, file)
        } else if (holder is ImageItemHolder) {
            holder.bindData(i, file)
        }
    }

    /**
     * All types share listitem_inbox_media except typeBigVideo, which inflates its own layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        if (i == typeMedia) return AudioItemHolder(inflateMediaView(parent))
        if (i == typeVideo) return VideoItemHolder(inflateMediaView(parent))
        if (i == typeBigVideo) return BigVideoItemHolder(inflateBigVideoView(parent))
        if (i == typeApk) return ApkItemHolder(inflateMediaView(parent))
        if (i == typeFolder) return FolderItemHolder(inflateMediaView(parent))

        return ImageItemHolder(inflateMediaView(parent))
    }

    private abstract inner class BaseItemHolder(itemView: View): AnimViewHolder<File>(itemView) {
        /**
         * The animation and selection affordances are active only in selection mode; accept
         * reports whether this item is in the selected set.
         */
        override fun isAnimationEnabled(): Boolean = isSelectionMode()

        override fun hasSelection(): Boolean = isSelectionMode()

        /**
         * Fixed slide distance of 50dp, converted to pixels.
         */
        override fun getSlideDistance(): Float {
            return ScreenUtils.dp2px(50).toFloat()
        }

        override fun accept(item: File): Boolean {
            return isSelected(item)
        }

        /**
         * Subclasses call this first and then fill their own views. The highlight test needs the
         * search key to contain the file's full path: the key "/sdcard/x.mp4" highlights the row
         * for /sdcard/x.mp4, but the key "x.mp4" does not.
         */
        open fun bindData(position: Int, data: File) {
            updateCheckState(data)
            val key = searchKey
            setItemBackground(itemView, !key.isNullOrEmpty() && key.contains(data.absolutePath))
            // The action codes are 0 for a tap, 1 for a long press and 2 for the menu icon, and
            // the position is the one captured at bind time. The long-press listener returns true,
            // so the event is consumed.
            itemView.setOnClickListener {
                itemListener?.onChildClick(0, it, position, data)
            }
            itemView.setOnLongClickListener {
                itemListener?.onChildClick(1, it, position, data)
                true
            }
            getMenuView().setOnClickListener {
                itemListener?.onChildClick(2, it, position, data)
            }
        }

        /**
         * This base version throws, and bindData calls it, so every concrete holder must override
         * it; DetailItemHolder and BigVideoItemHolder both do.
         */
        protected open fun getMenuView(): ImageView {
            throw NullPointerException()
        }
    }

    /**
     * Holder for the shared listitem_inbox_media layout. It looks up its views once and passes the
     * left area and the check area to AnimViewHolder as its content and action views.
     */
    private open inner class  DetailItemHolder: BaseItemHolder {
        private val layoutLeft: View
        private val layoutCheck: View
        override val selectImage: ImageView
        private val menuImage: ImageView

        protected val iconImage: ImageView
        protected val titleText: TextView
        protected val sizeText: TextView
        protected val descText: TextView
        protected val tipText: TextView
        protected val arrowImage: ImageView

        constructor(itemView: View): super(itemView) {
            layoutLeft = itemView.findViewById<ConstraintLayout>(R.id.layout_left)
            layoutCheck = itemView.findViewById<FrameLayout>(R.id.layout_check)
            selectImage = itemView.findViewById(R.id.imageview_select)
            menuImage = itemView.findViewById(R.id.imageview_menu)
            // The menu drawable does not depend on the item, so it is set once for each holder.
            menuImage.setImageDrawable(getMenuDrawable())

            iconImage = itemView.findViewById(R.id.imageview_icon)
            titleText = itemView.findViewById(R.id.textview_title)
            sizeText = itemView.findViewById(R.id.textview_size)
            descText = itemView.findViewById(R.id.textview_desc)
            tipText = itemView.findViewById(R.id.textview_tip)
            arrowImage = itemView.findViewById(R.id.imageview_right_arrow)
        }

        override fun getContentView(): View {
            return layoutLeft
        }

        override fun getActionView(): View {
            return layoutCheck
        }

        override fun getMenuView(): ImageView {
            return menuImage
        }
    }

    private inner class AudioItemHolder: DetailItemHolder {
        constructor(itemView: View): super(itemView) {
            // Visibility set in a constructor lasts for the holder's whole life, because
            // RecyclerView reuses a holder only for rows of the same view type.
            descText.visibility = View.VISIBLE
        }

        override fun bindData(position: Int, data: File) {
            super.bindData(position, data)
            titleText.text = data.name
            sizeText.text = FileUtils.formatSize(data)
            // This check guards the lazy audioRequest, whose initializer needs context; without a
            // context the icon is left untouched.
            if (context != null) {
                WsGlideLoader.loadWithPlaceholder(audioRequest, data, iconImage, null)
            }
            AudioInfoViews.bindAudioInfo(data, null, descText)
        }
    }

    private inner class VideoItemHolder: DetailItemHolder {
        constructor(itemView: View): super(itemView) {
            descText.visibility = View.VISIBLE
        }

        override fun bindData(position: Int, data: File) {
            super.bindData(position, data)
            if (context != null) {
                WsGlideLoader.loadWithPlaceholder(videoRequest, data, iconImage, null)
            }
            PathTextBinder.bindPathText(data.absolutePath, descText)
            titleText.text = data.name
            sizeText.text = FileUtils.formatSize(data)
        }
    }

    /**
     * Uses listitem_inbox_bigvideo and keeps its own view references instead of inheriting
     * DetailItemHolder's; it has no tip text and no arrow.
     */
    private inner class BigVideoItemHolder: BaseItemHolder {
        private val layoutLeft: View
        private val layoutCheck: View
        override val selectImage: ImageView
        private val menuImage: ImageView

        private val iconImage: ImageView
        private val titleText: TextView
        private val sizeText: TextView
        private val descText: TextView

        constructor(itemView: View): super(itemView) {
            layoutLeft = itemView.findViewById(R.id.layout_left)
            layoutCheck = itemView.findViewById(R.id.layout_check)
            selectImage = itemView.findViewById(R.id.imageview_select)
            menuImage = itemView.findViewById(R.id.imageview_menu)
            menuImage.setImageDrawable(getMenuDrawable())

            iconImage = itemView.findViewById(R.id.imageview_icon)
            titleText = itemView.findViewById(R.id.textview_title)
            sizeText = itemView.findViewById(R.id.textview_size)
            descText = itemView.findViewById(R.id.textview_desc)
        }

        override fun getContentView(): View {
            return layoutLeft
        }

        override fun getActionView(): View {
            return layoutCheck
        }

        override fun getMenuView(): ImageView {
            return menuImage
        }

        override fun bindData(position: Int, data: File) {
            super.bindData(position, data)
            if (context != null) {
                WsGlideLoader.loadWithPlaceholder(bigVideoRequest, data, iconImage, null)
            }
            PathTextBinder.bindPathText(data.absolutePath, descText)
            // The title comes from getDisplayTitle rather than from the raw file name the other
            // holders show.
            titleText.text = FileUtils.getDisplayTitle(data)
            sizeText.text = FileUtils.formatSize(data)
        }
    }

    private inner class ApkItemHolder: DetailItemHolder {
        constructor(itemView: View): super(itemView) {
            descText.visibility = View.VISIBLE
            tipText.visibility = View.VISIBLE
        }

        override fun bindData(position: Int, data: File) {
            super.bindData(position, data)
            titleText.text = data.name
            sizeText.text = FileUtils.formatSize(data)
            if (context != null) {
                WsGlideLoader.loadWithPlaceholder(apkRequest, data, iconImage, null)
            }
            // DmApk items come from the view model's re-sorted list for category 6 with sort type
            // 3, so their version and status are set from the object itself. Plain files go
            // through bindApkInfo instead.
            if (data is DmApk) {
                ApkInfoViews.setApkVersion(descText, data)
                ApkInfoViews.setApkStatus(tipText, data)
            } else {
                ApkInfoViews.bindApkInfo(data, descText, tipText)
            }
        }
    }

    private inner class FolderItemHolder: DetailItemHolder {
        constructor(itemView: View): super(itemView) {
            // Folders hide the menu and show the arrow in its place; BaseItemHolder's bindData
            // still attaches a listener to the hidden menu view.
            val ivMenu = getMenuView()
            ivMenu.visibility = View.GONE
            arrowImage.visibility = View.VISIBLE
            arrowImage.setImageDrawable(getRightArrowDrawable())
        }

        override fun bindData(position: Int, data: File) {
            super.bindData(position, data)
            iconImage.setImageDrawable(FileIcons.typeIcon(7))
            titleText.text = data.name
            // For folders, the size column shows the child count, formatted with
            // comm_filenum_file, instead of a byte size.
            sizeText.text = String.format(ResourceUtil.getString(R.string.comm_filenum_file),
                FileUtils.countChildren(data, 0))
        }
    }

    private inner class ImageItemHolder: DetailItemHolder {
        constructor(itemView: View): super(itemView)

        override fun bindData(position: Int, data: File) {
            super.bindData(position, data)
            // Files that cannot be thumbnailed get a static icon from FileIcons, so no Glide
            // request is made for them.
            if (FileUtils.isThumbnailable(data)) {
                if (context != null) {
                    WsGlideLoader.loadWithPlaceholder(photoRequest, data, iconImage, null)
                }
            } else {
                iconImage.setImageDrawable(FileIcons.fileIcon(data))
            }
            titleText.text = data.name
            sizeText.text = FileUtils.formatSize(data)
        }
    }
}
