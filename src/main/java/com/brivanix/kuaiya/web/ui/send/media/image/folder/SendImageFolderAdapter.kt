/*
 * Shows image folders in a multi-select list, each row with the folder name, a cover image and a
 * file count. Binding sets the name at once. It reads the cover and count on a TaskExecutor thread
 * and applies them on the main thread. Clicks on the row and the select icon go to itemListener
 * with different codes.
 */
package com.brivanix.kuaiya.web.ui.send.media.image.folder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.activity.ActivityUtils
import app.env.TaskExecutor
import app.grid.CheckableViewHolder
import app.grid.MultiSelectAdapter
import app.layout.AndroidVersion
import app.layout.ScreenUtils
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.glide.WsGlideLoader
import com.brivanix.kuaiya.ws.component.glide.WsRequestBuilder
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class SendImageFolderAdapter(context: Context) : MultiSelectAdapter<File>(context) {

    /**
     * Built once on first use from the adapter context, which must be non-null by then or the !!
     * throws.
     */
    private val photoRequest: WsRequestBuilder<Drawable> by lazy {
        WsGlideLoader.flipVerticalDrawable(this.context!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.let {
            if (holder is FolderViewHolder) {
                holder.bindItem(position, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FolderViewHolder(inflateView(com.brivanix.kuaiya.recorder.R.layout.listitem_send_imagefolder, parent))
    }

    private inner class FolderViewHolder (itemView: View) : CheckableViewHolder<File>(itemView) {
        override val selectImage: ImageView? = itemView.findViewById(R.id.imageview_select)
        private val iconView: ImageView
        private val titleView: TextView
        private val numView: TextView
        private var loadDisposable: Disposable? = null

        override fun accept(item: File): Boolean = isSelected(item)

        override fun hasSelection(): Boolean = isSelectionMode()

        fun bindItem(position: Int, file: File) {
            // Listeners are set again on every bind so a recycled view reports the current
            // position and file. A tap sends code 1, a long press code 2 and consumes the event,
            // and the select icon code 0.
            itemView.setOnClickListener { itemListener?.onChildClick(1, it, position, file) }
            itemView.setOnLongClickListener {
                itemListener?.onChildClick(2, it, position, file)
                true
            }
            selectImage?.setOnClickListener { view -> itemListener?.onChildClick(0, view, position, file) }

            titleView.text = file.name
            // Clearing the count hides the previous folder's number on a recycled row until the
            // new count arrives.
            numView.text = ""
            // Cover image and file count are read off the main thread
            loadDisposable?.dispose()
            // A load still running from an earlier bind of this holder is disposed first, so its
            // late result cannot overwrite the row now showing another folder.
            loadDisposable = Observable.create(ObservableOnSubscribe<FolderEntry> { emitter ->
                val entry = FolderEntry()
                entry.file = FileUtils.getCoverFile(file, 1, 1)
                entry.count = FileUtils.getFileCount(file, 1)
                emitter.onNext(entry)
                emitter.onComplete()
            }).subscribeOn(Schedulers.from(TaskExecutor.getExecutor()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { entry ->
                if (!ActivityUtils.isActivityDead(getActivity())) {
                    // Reached only while the activity is alive, so results arriving after the
                    // screen closes are dropped. The cover load also needs a non-null context,
                    // while the count does not.
                    if (context != null) WsGlideLoader.loadWithPlaceholder(photoRequest, entry.file, iconView, null)
                    numView.text = entry.count.toString()
                }
            }
            // Check state is applied at once, independent of the background load.
            updateCheckState(file)
        }

        init {
            iconView = itemView.findViewById(R.id.imageview_icon)
            titleView = itemView.findViewById(R.id.textview_title)
            numView = itemView.findViewById(R.id.textview_num)

            (itemView.findViewById(R.id.imageview_right_arrow) as ImageView).setImageDrawable(getRightArrowDrawable())
            // Selection mode is checked once, when the holder is created. Outside it, the title
            // gets a 12dp left margin, and holders keep whatever margin they were created with.
            if (!hasSelection()) {
                val params = titleView.getLayoutParams() as LinearLayout.LayoutParams
                params.leftMargin = ScreenUtils.dp2px(12)
                // marginStart is set as well where the platform supports it, so right-to-left
                // layouts get the same spacing.
                if (AndroidVersion.isJbMr1OrLater()) params.marginStart = ScreenUtils.dp2px(12)
                titleView.setLayoutParams(params)
            }
        }


    }

    /**
     * Carries the cover file and file count from the background thread to the main thread for one
     * bind.
     */
    private inner class FolderEntry {
        var file: File? = null
        var count = 0
    }
}
