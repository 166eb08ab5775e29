/*
 * Binds DmMessage items into rows of a multi-select RecyclerView, using one layout for two holder
 * types that differ in avatar, alignment, colors and a resend icon. getItemViewType picks the type
 * for each item, onCreateViewHolder builds the matching holder, and onBindViewHolder hands the
 * item to that holder's bindMessage. bindMessage fills in the time and text and wires clicks to
 * itemListener with codes 1 to 4. In selection mode the shared base holder animates each row: the
 * check layout scales in while the current avatar scales out, and the reverse happens on exit. The
 * tinted drawables are built lazily, once per adapter, and reused by every holder.
 */
package com.brivanix.kuaiya.web.ui.message

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R as WebR
import com.brivanix.kuaiya.web.ui.message.model.DmMessage
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.anim.AnimViewHolder
import app.drawable2.StateDrawables
import app.grid.MultiSelectAdapter
import app.layout.ScreenUtils
import app.resource.ResourceUtil

class MessageAdapter(context: Context) : MultiSelectAdapter<DmMessage>(context) {

    /**
     * These are view-type keys: incoming items get 0 and all others get 1. The -1 that
     * getItemViewType returns for a missing item falls into the else branch of onCreateViewHolder,
     * which builds an OtherMessageHolder.
     */
    private val otherViewType = 1
    private var meViewType = 0

    /**
     * Circle outline used as the background of both avatar images; one lazily built instance per
     * adapter is shared by all holders.
     */
    private val mAvatarBackground by lazy {
        StateDrawables.createTintedVector(R.drawable.vc_comm_circle_thin, R.color.black_100)
    }

    private val mMeDrawable by lazy {
        StateDrawables.createTintedVector(R.drawable.vc_comm_mine, R.color.blue_500)
    }

    /**
     * Avatar icons for OtherMessageHolder: the phone icon when the message isSystem(), the pc icon
     * otherwise.
     */
    private val mPcDrawable by lazy {
        StateDrawables.createTintedVector(R.drawable.vc_message_pc, R.color.amber_500)
    }

    private val mPhoneDrawable by lazy {
        StateDrawables.createTintedVector(R.drawable.vc_message_phone, R.color.pink_500)
    }

    /**
     * Icon on MeMessageHolder's send-failure image, which is shown only while mSendSuccess is
     * false.
     */
    private val mSendFailDrawable by lazy {
        StateDrawables.createTintedVector(R.drawable.vc_comm_refresh, R.color.white)
    }


    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) ?: return -1
        return if (item.isIncoming()) meViewType else otherViewType
    }

    /**
     * Both holder types go through their bindMessage overrides. A null item skips binding, and any
     * other holder type is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = getItem(position) ?: return

        when (holder) {
            is MeMessageHolder -> holder.bindMessage(position, message)
            is OtherMessageHolder -> holder.bindMessage(position, message)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            meViewType -> MeMessageHolder(inflateView(R.layout.listitem_message, parent))
            else -> OtherMessageHolder(inflateView(R.layout.listitem_message, parent))
        }
    }


    /**
     * Row holder that fills in time and content, wires clicks, and drives the selection-mode swap
     * between the check layout (the action view) and the current avatar. getContentView and
     * getSlideDistance supply the base AnimViewHolder.
     */
    private open inner class BaseMessageHolder(itemView: View) :
        AnimViewHolder<DmMessage>(itemView) {

        private var leftLayout: LinearLayout? =
            itemView.findViewById(WebR.id.layout_left)
        override val selectImage: ImageView? =
            itemView.findViewById(WebR.id.imageview_select)
        private var checkLayout: FrameLayout? =
            itemView.findViewById(WebR.id.layout_check)
        private val timeText: TextView =
            itemView.findViewById(WebR.id.textview_time)
        val otherImage: ImageView =
            itemView.findViewById(WebR.id.imageview_other)
        val meImage: ImageView =
            itemView.findViewById(WebR.id.imageview_me)
        /**
         * The avatar image the animations act on. It starts as otherImage and is reset on every
         * bindMessage from the row's view type, so any animation before the first bind targets
         * otherImage.
         */
        var avatarView: ImageView = otherImage
            private set
        val contentText: TextView =
            itemView.findViewById(WebR.id.textview_content)
        val sendFailImage: ImageView =
            itemView.findViewById(WebR.id.imageview_send_fail)

        /**
         * Snaps the avatar to the selection-mode end state (scale 0, GONE) without animating; the
         * checks skip property writes that would change nothing.
         */
        override fun onShown() {
            if (avatarView.scaleX != 0f) {
                avatarView.scaleX = 0f
                avatarView.scaleY = 0f
            }
            if (avatarView.visibility != View.GONE) {
                avatarView.visibility = View.GONE
            }
        }

        /**
         * Enter-selection animation: the action view scales 0→1 while the avatar scales 1→0, both
         * over getSlideDuration(). The action view is made visible before its scale-up starts.
         */
        override fun slideActionIn() {
            val actionScaleX = ObjectAnimator.ofFloat(getActionView(), "scaleX", 0f, 1f)
            actionScaleX.duration = getSlideDuration()
            val actionScaleY = ObjectAnimator.ofFloat(getActionView(), "scaleY", 0f, 1f)
            actionScaleY.duration = getSlideDuration()

            val avatarScaleX = ObjectAnimator.ofFloat(avatarView, "scaleX", 1f, 0f)
            avatarScaleX.duration = getSlideDuration()
            val avatarScaleY = ObjectAnimator.ofFloat(avatarView, "scaleY", 1f, 0f)
            avatarScaleY.duration = getSlideDuration()
            avatarScaleX.start()
            avatarScaleY.start()
            // Hides the avatar only after the scale-down has run for getSlideDuration(); hiding it at
            // once would cut the animation short.
            Handler().postDelayed({ avatarView.setVisibility(View.GONE) }, getSlideDuration())

            getActionView()?.visibility = View.VISIBLE

            actionScaleX.start()
            actionScaleY.start()
        }

        /**
         * Animation and selection both follow the adapter's selection mode, so rows animate only
         * while that mode is on.
         */
        override fun isAnimationEnabled(): Boolean {
            return isSelectionMode()
        }

        /**
         * Restores the avatar to its normal state (visible, scale 1) without animating; this is
         * the inverse of onShown.
         */
        override fun onHidden() {
            avatarView.visibility = View.VISIBLE

            if (avatarView.scaleX != 1f) {
                avatarView.scaleX = 1f
                avatarView.scaleY = 1f
            }
        }

        override fun hasSelection(): Boolean {
            return isSelectionMode()
        }

        /**
         * Exit-selection animation timed by getResetDuration(): the action view scales 1→0, while
         * the avatar is made visible at once and scales 0→1.
         */
        override fun slideActionOut() {
            val actionScaleX = ObjectAnimator.ofFloat(getActionView(), "scaleX", 1f, 0f)
            actionScaleX.duration = getResetDuration()
            val actionScaleY = ObjectAnimator.ofFloat(getActionView(), "scaleY", 1f, 0f)
            actionScaleY.duration = getResetDuration()

            val avatarScaleX = ObjectAnimator.ofFloat(avatarView, "scaleX", 0f, 1f)
            avatarScaleX.duration = getResetDuration()
            val avatarScaleY = ObjectAnimator.ofFloat(avatarView, "scaleY", 0f, 1f)
            avatarScaleY.duration = getResetDuration()

            actionScaleX.start()
            actionScaleY.start()
            // After getResetDuration() the action view is made invisible and the hiding flag is
            // cleared, once the scale-down has finished.
            Handler().postDelayed(Runnable {
                getActionView()?.visibility = View.INVISIBLE
                setHiding(false)
            }, getResetDuration())

            avatarView.visibility = View.VISIBLE
            avatarScaleX.start()
            avatarScaleY.start()
        }

        override fun getSlideDistance(): Float {
            // 28 dp converted to pixels for the current screen.
            return ScreenUtils.dp2px(28).toFloat()
        }

        override fun getContentView(): View {
            // leftLayout comes from layout_left in listitem_message; the !! throws if that view is
            // not found.
            return leftLayout!!
        }

        override fun getActionView(): View? {
            return checkLayout
        }

        override fun accept(data: DmMessage): Boolean {
            // A row counts as checked when its message is in the adapter's selection.
            return isSelected(data)
        }

        open fun bindMessage(position: Int, data: DmMessage) {
            // Re-reads the view type for this position to choose the avatar image, so avatarView
            // matches the item. For example, an incoming item gives type 0 and imageview_me.
            avatarView = when (this@MessageAdapter.getItemViewType(position)) {
                meViewType -> itemView.findViewById(WebR.id.imageview_me)
                else -> itemView.findViewById(WebR.id.imageview_other)
            }

            avatarView.visibility = View.VISIBLE
            timeText.text = data.getFormattedTime()
            contentText.text = data.mContent

            updateCheckState(data)

            // Click codes passed to itemListener: 1 for the whole row, 2 for a tap on the text,
            // and 3 for a long press on the text; MeMessageHolder adds 4 for the failure icon.
            // Each listener captures the position and data from this bind.
            itemView.setOnClickListener {
                itemListener?.onChildClick(1, it, position, data)
            }

            contentText.setOnClickListener {
                itemListener?.onChildClick(2, it, position, data)
            }

            contentText.setOnLongClickListener {
                itemListener?.onChildClick(3, it, position, data)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }
    }

    /**
     * Holder for type 1: the avatar is on otherImage, content is aligned to the start, and receive
     * colors are used. Only the avatar icon changes from row to row.
     */
    private inner class OtherMessageHolder(itemView: View) : BaseMessageHolder(itemView) {
        init {
            otherImage.background = mAvatarBackground
            (getContentView() as LinearLayout).gravity = Gravity.START
            contentText.setTextColor(ResourceUtil.getColor(R.color.black_800))
            contentText.setBackgroundResource(R.drawable.message_receive_textview_bg)
        }

        override fun bindMessage(position: Int, data: DmMessage) {
            // The icon is set before super.bindMessage, which then makes the avatar visible.
            otherImage.setImageDrawable(
                if (data.isSystem()) mPhoneDrawable else mPcDrawable
            )
            super.bindMessage(position, data)
        }
    }

    /**
     * Holder for type 0: the avatar is on meImage, content is aligned to the end, send colors are
     * used, and the failure image carries the refresh icon.
     */
    private inner class MeMessageHolder(itemView: View) : BaseMessageHolder(itemView) {

        init {
            meImage.background = mAvatarBackground
            sendFailImage.setImageDrawable(mSendFailDrawable)
            (getContentView() as LinearLayout).gravity = Gravity.END
            contentText.setTextColor(ResourceUtil.getColor(R.color.blue_800))
            contentText.setBackgroundResource(R.drawable.message_send_textview_bg)
        }

        override fun bindMessage(position: Int, data: DmMessage) {
            meImage.setImageDrawable(mMeDrawable)
            // The failure icon is shown only for a message whose send failed; tapping it reports
            // code 4 with this row's message.
            sendFailImage.visibility = if (data.mSendSuccess) View.GONE else View.VISIBLE
            sendFailImage.setOnClickListener {
                itemListener?.onChildClick(4, it, position, data)
            }
            super.bindMessage(position, data)
        }
    }
}
