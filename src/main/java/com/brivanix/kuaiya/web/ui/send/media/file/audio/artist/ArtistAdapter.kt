/*
 * Shows artists in a multi-select list for sending, with each row giving the name and a formatted
 * album and track count, and collects the audio files of all selected artists. View holders look
 * up their views once. Each bind rewires the click listeners with the bound position and artist,
 * then syncs the check mark with the adapter's selection.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.artist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.grid.CheckableViewHolder
import app.grid.MultiSelectAdapter
import app.resource.ResourceUtil
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.file.media.audio.DmArtist
import java.io.File

class ArtistAdapter(  context: Context
) : MultiSelectAdapter<DmArtist?>(context) {
    private inner class ArtistViewHolder(itemView: View) :
        CheckableViewHolder<DmArtist?>(itemView) {
        private val titleText: TextView
        private val descText: TextView
       override var selectImage: ImageView? =
            null
            private set

        init {
            itemView.findViewById<ImageView>(R.id.imageview_select).also { selectImage = it}
            titleText = itemView.findViewById<TextView>(R.id.textview_title)
            descText = itemView.findViewById<TextView>(R.id.textview_desc)
            itemView.findViewById<ImageView>(R.id.imageview_right_arrow)
                .setImageDrawable(getRightArrowDrawable())
        }

        // child click types: 0 = select icon, 1 = item click, 2 = item long click
        fun bind(position: Int, item: DmArtist) {
            // Held in a local val so the null check applies to one stable value of the mutable
            // property. Listeners are reset on each bind so that a recycled row reports its
            // current position and artist.
            val selectImage = selectImage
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
            itemView.setOnLongClickListener { view: View ->
                val listener = getItemListener()
                listener?.onChildClick(
                    2,
                    view,
                    position,
                    item
                )
                true
            }

            titleText.text=item.displayName

            // The resource string is filled with the album count first, then the track count; an
            // artist with 2 albums and 14 tracks passes (2, 14).
            val format = ResourceUtil.getString(com.brivanix.kuaiya.recorder.R.string.sendartist_desc)
            val text = String.format(format, item.albumCount, item.audioCount)
            descText.text=text

            // Called last, once the row already shows the new artist; it relies on hasSelection
            // and accept, which ask the adapter.
            updateCheckState(item)
        }

        override fun hasSelection(): Boolean =
            this@ArtistAdapter.isSelectionMode()

        override fun accept(data: DmArtist?): Boolean {
            return this@ArtistAdapter.isSelected(data)
        }
    }

    /**
     * Rebuilt on each read from the selected artists' audios in selection order, so an artist with
     * 4 tracks plus one with 6 gives 10 files.
     */
    val allFiles: ArrayList<File>
        get() {
            val files = ArrayList<File>()
            for (artist in selectedItems) {
                files.addAll(artist!!.audios)
            }
            return files
        }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item, or a holder that is not an ArtistViewHolder, is left unbound.
        val item: DmArtist?= getItem(position) as DmArtist?;
            if(item== null) return
        if (holder is ArtistViewHolder) {
            holder.bind(position, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ArtistViewHolder(
            inflateView(
                com.brivanix.kuaiya.recorder.R.layout.listitem_send_artist,
                parent
            )
        )
    }
}
