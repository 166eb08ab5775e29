/*
 * Shows the send screen's category grid, where each item is an integer file-type code set in init
 * and a SendViewHolder turns it into an icon, a title and a description. Holders are styled once
 * when created, then setData fills in content on each bind, taking the icon from iconMap or
 * FileIcons and the title from titleMap. A description is a fixed string, hidden, or a count
 * computed on a background dispatcher and written back on the main thread. Taps go to the
 * adapter's item click listener with the position and code.
 */
package com.brivanix.kuaiya.web.ui.send

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R as WebR
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioLibrary
import com.brivanix.kuaiya.ws.component.file.media.image.MediaDirectories
import com.brivanix.kuaiya.ws.component.file.media.query.VideoMediaQuery
import app.drawable2.StateDrawables
import app.filescan.FileQueries
import app.packages.InstalledAppManager
import app.media.thumbnail.FileIcons
import app.layout.ScreenUtils
import app.resource.ResourceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SendAdapter(context: Context) : BaseRecyclerAdapter<Int?>(context) {

    // File-type codes that have a prepared icon
    private val iconMap: Map<Int, VectorDrawableCompat> by lazy {
        // Built on first use; setData reads it with !! only for codes 0, 5, 9, 11 and 15 to 19,
        // and every one of those has an entry here, so a code added to that branch also needs an
        // entry here.
        mapOf(
            5 to StateDrawables.createVectorDrawable(R.drawable.vc_file_app),
            0 to StateDrawables.createVectorDrawable(R.drawable.vc_file_all),
            11 to StateDrawables.createVectorDrawable(R.drawable.vc_file_document),
            16 to StateDrawables.createTintedVector(
                R.drawable.vc_file_wechat,
                R.color.wechat_icon_color
            ),
            15 to StateDrawables.createTintedVector(
                R.drawable.vc_file_recent,
                R.color.recent_file_icon_color
            ),
            9 to StateDrawables.createTintedVector(
                R.drawable.vc_mine_clean,
                R.color.clean_icon_color
            ),
            18 to StateDrawables.createTintedVector(
                R.drawable.vc_file_whatsapp,
                R.color.green_A400
            ),
            17 to StateDrawables.createVectorDrawable(R.drawable.vc_file_facebook),
            19 to StateDrawables.createVectorDrawable(R.drawable.vc_file_messenger)
        )
    }

    // File-type codes mapped to their title strings
    private val titleMap: Map<Int, Int> by lazy {
        // setData reads this with !!, so every code placed in the item list needs an entry here or
        // binding it throws NullPointerException.
        mapOf(
            13 to R.string.comm_image,
            12 to R.string.comm_audio,
            10 to R.string.comm_video,
            5 to R.string.comm_app,
            0 to R.string.comm_all,
            11 to R.string.comm_document,
            7 to R.string.comm_archive,
            6 to R.string.comm_apk,
            15 to R.string.recent_files,
            16 to R.string.wechat_title,
            18 to R.string.whatsapp_title,
            9 to R.string.comm_sdcard_clean,
            17 to R.string.facebook_title,
            19 to R.string.messenger_title
        )
    }

    /**
     * Image height: a quarter of the screen width less 32dp, divided by 2.5.
     */
    private val imageViewParams: ConstraintLayout.LayoutParams by lazy {
        val paddingHolizontal = 32
        val weight = 2.5f
        val widthSpec = ScreenUtils.getInstance().screenWidth - ScreenUtils.dp2px(paddingHolizontal)
        // Example: on a 1080px screen where dp2px(32) is 96, 1080 − 96 = 984, 984 / 4 = 246, 246 /
        // 2.5 = 98.4, and toInt truncates that to 98px.
        val widSpec = (widthSpec / 4.0f / weight).toInt()
        // Only its height is read, by each SendViewHolder; it is computed once per adapter, so
        // later screen-width changes are not picked up.
        ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, widSpec)
    }

    /**
     * The list order is the grid order, and the position passed to the click listener is an index
     * into it.
     */
    init {
        // image, audio, video, app, all, document, archive, apk
        setItems(
            arrayListOf(
                13,
                12,
                10,
                5,
                0,
                11,
                7,
                6
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item, or a holder of another type, is left unbound and keeps whatever the
        // recycled view last showed.
        getItem(position)?.let {
            if (holder is SendViewHolder) {
                holder.setData(position, it)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type gets the same layout, so viewType is ignored.
        return SendViewHolder(inflateView(R.layout.griditem_send, parent))
    }

    /**
     * Declared inner so it can read the adapter's lazy maps, imageViewParams and
     * getItemClickListener.
     */
    internal inner class SendViewHolder(itemView: View) : BaseViewHolder<Int?>(itemView) {
        /**
         * Runs once per holder for the layout tweaks that don't depend on the item; setData
         * changes only content.
         */
        init {
            itemView.setBackgroundResource(R.drawable.comm_bg__white_black200)
            val imageView = itemView.findViewById<View>(WebR.id.imageview) as ImageView
            // Zero removes any background the layout gave the image view.
            imageView.setBackgroundResource(0)
            val padding = ScreenUtils.dp2px(6)
            imageView.setPadding(0, padding, 0, 0)
            // Every holder gets its own LayoutParams (and ConstraintWidget), sized from the shared
            // template.
            imageView.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageViewParams.height)
            val title = itemView.findViewById<View>(WebR.id.textview_title) as TextView
            title.visibility = View.VISIBLE
            var layoutParams = title.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            title.layoutParams = layoutParams
            // Sizes are set in px converted from dp, so the system font scale does not change
            // them.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(15).toFloat())
            val desc = itemView.findViewById<View>(WebR.id.textview_desc) as TextView
            desc.visibility = View.VISIBLE
            layoutParams = desc.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            desc.layoutParams = layoutParams
            desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(13).toFloat())
        }

        // Maps a file-type code to the icon kind that FileIcons understands
        private fun iconFor(filetype: Int): Drawable {
            // Only called for codes outside the iconMap branch; any code without a case here falls
            // to kind 0.
            val typeName = when (filetype) {
                13 -> 1
                12 -> 2
                10 -> 3
                7 -> 5
                6 -> 4
                else -> 0
            }
            return FileIcons.typeIcon(typeName)
        }

        /**
         * Called off the main thread from setData, and only for codes that are not 0 and not among
         * those whose description is hidden; unlisted codes yield 0.
         */
        private fun countFor(filetype: Int): Int = when (filetype) {
            13 -> MediaDirectories.countImages()
            12 -> AudioLibrary.countMusicFiles()
            10 -> VideoMediaQuery.countVideos()
            5 -> InstalledAppManager.countLaunchableApps(true)
            11 -> FileQueries.countFilesByType(6)
            7 -> FileQueries.countArchiveFiles()
            6 -> FileQueries.countApks()
            else -> 0
        }

        fun setData(position: Int, filetype: Int) {
            val imageView = itemView.findViewById<View>(WebR.id.imageview) as ImageView
            // Codes with their own vector or tint use iconMap; the media, archive and apk codes
            // use the generic type icons.
            if (filetype == 0 || filetype == 5
                || filetype == 9 || filetype == 11
                || filetype in 15..19
            ) {
                imageView.setImageDrawable(iconMap[filetype]!!)
            } else {
                imageView.setImageDrawable(iconFor(filetype))
            }
            val title = itemView.findViewById<View>(WebR.id.textview_title) as TextView
            title.setText(titleMap[filetype]!!)
            val desc = itemView.findViewById<View>(WebR.id.textview_desc) as TextView
            // Code 0 shows a fixed string, the social, recent and clean codes hide the
            // description, and every other code shows a count.
            if (filetype == 0) {
                desc.setText(ResourceUtil.getString(R.string.comm_sdcard))
            } else if (filetype == 18 || filetype == 9
                || filetype == 15 || filetype == 16
                || filetype == 19 || filetype == 17
            ) {
                desc.visibility = View.GONE
            } else {
                // Count in the background, show the result on the main thread
                GlobalScope.launch(Dispatchers.Main) {
                    // The query runs on Dispatchers.Default, and the coroutine resumes on Main
                    // before touching the view.
                    val count = withContext(Dispatchers.Default) { countFor(filetype) }
                    val tvDesc = itemView.findViewById<View>(WebR.id.textview_desc) as TextView
                    tvDesc.text = count.toString()
                }
            }
            // Replaced on each bind, so the listener captures this bind's position and code; if no
            // item click listener is set, the tap does nothing.
            itemView.setOnClickListener { v -> getItemClickListener()?.onItemClick(v, position, filetype) }
        }
    }

}
