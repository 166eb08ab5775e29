/*
 * Shows albums in a multi-select list for sending and turns the chosen albums into one flat list
 * of audio files. Each row's view holder looks up its views once. On every bind it wires click
 * listeners that report the bound position and album to the adapter's item listener, loads a
 * circular cover from the album's first audio, and syncs its check mark with the adapter's
 * selection state.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.album

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.grid.CheckableViewHolder
import app.grid.MultiSelectAdapter
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioAlbum
import com.brivanix.kuaiya.ws.component.glide.WsGlideLoader
import com.brivanix.kuaiya.ws.component.glide.WsRequestBuilder
import java.io.File

class SendAlbumAdapter(
    context: Context
) : MultiSelectAdapter<AudioAlbum>(context) {
    /**
     * Built on first use only; bind touches it only after checking that getContext() is non-null,
     * so the forced non-null holds on that path.
     */
    private val albumRequest: WsRequestBuilder<Drawable>by lazy {
        WsGlideLoader.circleDrawable(
            getContext()!!
        )
    }

    /**
     * Recomputed on every read by joining the audios of each selected album in the iteration order
     * of selectedItems. Two selected albums with 3 and 5 tracks give 8 files, and a file held by
     * both albums would appear twice.
     */
    val allFiles: ArrayList<File>
        get() {
            val files = ArrayList<File>()
            for (album in selectedItems) {
                files.addAll(album.audios)
            }
            return files
        }

    private inner class AlbumViewHolder(itemView: View) :
        CheckableViewHolder<AudioAlbum>(itemView) {
        private val iconImage: ImageView
        private val titleText: TextView
        private val descText: TextView
        private val numText: TextView
        override var selectImage: ImageView? =
            null
            private set

        init {
            itemView.findViewById<ImageView>(R.id.imageview_select).also {selectImage=it}
            iconImage = itemView.findViewById<ImageView>(R.id.imageview_icon)
            titleText = itemView.findViewById<TextView>(R.id.textview_title)
            descText = itemView.findViewById<TextView>(R.id.textview_desc)
            numText = itemView.findViewById<TextView>(R.id.textview_num)
            itemView.findViewById<ImageView>(R.id.imageview_right_arrow)
                .setImageDrawable(getRightArrowDrawable())
        }

        // child click types: 0 = select icon, 1 = item click, 2 = item long click
        fun bind(position: Int, item: AudioAlbum) {
            // Copied to a local val so the null check and the listener use one stable value of the
            // mutable property.
            val selectImage = selectImage
            // Listeners are set again on every bind because a recycled holder must report the
            // position and album it currently shows.
            selectImage?.setOnClickListener { view: View ->
                val listener = getItemListener()
                listener?.onChildClick(
                    0,
                    view,
                    position,
                    item
                )
            }
            itemView.setOnClickListener { view: View ->
                val listener = getItemListener()
                listener?.onChildClick(
                    1,
                    view,
                    position,
                    item
                )
            }
            itemView.setOnLongClickListener {
                val listener = getItemListener()
                listener?.onChildClick(
                    2,
                    it,
                    position,
                    item
                )
                true
            }

             getContext()?.let {WsGlideLoader.loadWithPlaceholder(albumRequest, item.firstAudio, iconImage, null)}
            titleText.text=item.displayAlbum
            descText.text=item.displayArtist

            numText.text=item.audioCount.toString()
            // Runs after the text fields are filled; the check state comes from hasSelection and
            // accept below, which both ask the adapter.
            updateCheckState(item)
        }

        override fun hasSelection(): Boolean =
            this@SendAlbumAdapter.isSelectionMode()

        override fun accept(data: AudioAlbum): Boolean {
            return this@SendAlbumAdapter.isSelected(data)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item leaves the holder unbound, and a holder of any other type is skipped.
        val item: AudioAlbum = getItem(position) as AudioAlbum? ?: return
        if (holder is AlbumViewHolder) {
            holder.bind(position, item)
        }
    }

    /**
     * Every view type gets the same album row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AlbumViewHolder(
            inflateView(
                com.brivanix.kuaiya.recorder.R.layout.listitem_send_album,
                parent
            )
        )
    }
}
