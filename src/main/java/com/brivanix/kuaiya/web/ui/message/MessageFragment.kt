/*
 * Shows a list of DmMessage items with a text input bar under it, backed by a MessageViewModel
 * that is shared across the activity and whose liveData feeds the list. Text shared in from
 * another app is read by parseIntent into pendingShareText, which reaches the input field only if
 * parseIntent runs before initInputView. Sending, copying, sharing and deleting go through the
 * view model. Batch send and deletes run in coroutines that do the work off the main thread, come
 * back to Main, and skip the UI steps if the fragment is no longer attached. The shared
 * scrollPending flag, set by the send button, is read by onDataLoaded to scroll the list once.
 */
package com.brivanix.kuaiya.web.ui.message

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.drawable2.StateDrawables
import app.feature.LogUtil
import app.grid.MultiSelectAdapter
import app.ui.adapter.listener.OnChildClickListener
import app.layout.FeatureFlags
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R as WebR
import com.brivanix.kuaiya.web.ui.message.clipboard.MessageClipboard
import com.brivanix.kuaiya.web.ui.message.edit.MessageEditActivity
import com.brivanix.kuaiya.web.ui.message.model.DmMessage
import com.brivanix.kuaiya.web.ui.send.animation.SendAnimHelper
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.fragment.menu.MenuRecyclerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageFragment : MenuRecyclerFragment<DmMessage>() {
    private lateinit var mMessageViewModel: MessageViewModel
    /**
     * Text taken from a share intent, to prefill the input field. An empty string means there is
     * nothing to prefill. It is written only by the two read helpers and read only in
     * initInputView.
     */
    private var pendingShareText = ""
    /**
     * Set for any non-empty intent action, including actions other than the two send actions. In
     * those other cases pendingShareText stays empty.
     */
    private var fromExternalIntent = false // when open from external app

    override fun getItemDecorationDrawableId(): Int = R.drawable.divider_recyclerview_white
    override fun getListItemHeight(): Int = 87

    fun isPullRefreshEnabled() = false

    override fun enableSelection() = true
    override fun showSearch() = true
    override fun showEdit() = true
    fun showSelectAll() = true

    override fun isLoadingEnabled() = true
    override fun showFooter() = true

    override fun initViewModel() {
        val params = AppViewModelParams()
        params.maxItems = 300
        // The provider is scoped to the activity, so the factory builds the view model only once
        // per activity. Later calls get the existing instance back, and the params made here are
        // then unused.
        mMessageViewModel = ViewModelProvider(activity!!, ViewModelFactory(params)).get(
            MessageViewModel::class.java
        )

        // liveData is nullable. If it is null, no observer is attached and onMessagesLoaded is
        // never called from here.
        mMessageViewModel.liveData?.observe(
            this,
            Observer<ArrayList<DmMessage>> { messages -> onMessagesLoaded(messages) }
        )
    }

    override fun onDataLoaded(success: Boolean) {
        // Any Exception or Error is printed and swallowed, so a failed scroll never breaks
        // loading.
        try {
            // The flag is cleared before scrolling, so only the first load after a send scrolls;
            // later reloads leave the position alone.
            if (scrollPending) {
                scrollPending = false
                recyclerView.smoothScrollToPosition(adapter.itemCount)
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        } catch (ignored: Error) {
            ignored.printStackTrace()
        }
    }

    override fun parseIntent() {
        try {
            val intent = activity?.intent ?: return
            val action = intent.action
            // A null or empty action means a normal launch, so both fields keep their defaults.
            if (action != null && action.isNotEmpty()) {
                LogUtil.logMessage("clipboaredit_fromothreapp")
                fromExternalIntent = true
                intent.action?.let {
                    when (it) {
                        Intent.ACTION_SEND_MULTIPLE -> readMultipleSharedText(intent)
                        Intent.ACTION_SEND -> readSingleSharedText(intent)
                    }
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        } catch (ignored: Error) {
            ignored.printStackTrace()
        }
    }

    private fun readSingleSharedText(intent: Intent) {
        try {
            val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
            // TextUtils.isEmpty covers both null and "", so a missing extra becomes "".
            pendingShareText = if (TextUtils.isEmpty(sharedText)) "" else sharedText.toString()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        } catch (ignored: Error) {
            ignored.printStackTrace()
        }
    }

    private fun readMultipleSharedText(intent: Intent) {
        val sharedArrayText = intent.getStringArrayExtra(Intent.EXTRA_TEXT)
        val sharedListText = intent.getStringArrayListExtra(Intent.EXTRA_TEXT)
        // The array extra wins over the list extra. Each item is followed by a blank line, so
        // ["a","b"] gives "a\n\nb\n\n", trailing separator included.
        pendingShareText = if (sharedArrayText != null && sharedArrayText.size != 0) {
            val sb = StringBuilder()
            for (item in sharedArrayText) {
                sb.append(item).append("\n\n")
            }
            sb.toString()
        } else if (sharedListText != null && !sharedListText.isEmpty()) {
            val sb = StringBuilder()
            for (item in sharedListText) {
                sb.append(item).append("\n\n")
            }
            sb.toString()
        } else {
            ""
        }
    }

    override fun onInitDecoration() {
        super.onInitDecoration()
        setItemDecoration(R.drawable.divider_white_1dp)
    }

    override fun onInitDivider() {
        super.onInitDivider()
        setItemDecoration(R.drawable.divider_recyclerview_black200)
    }

    protected override fun createAdapter(): MultiSelectAdapter<DmMessage> {
        val adapter: MultiSelectAdapter<DmMessage> =
            MessageAdapter(activity!!)
        adapter.setItemListener(object : OnChildClickListener<DmMessage> {
            override fun onChildClick(
                action: Int,
                itemView: View,
                position: Int,
                data: DmMessage
            ) {
                // Action 1 acts only in select mode. Action 2 toggles the item in select mode and
                // otherwise opens MessageEditActivity with request code 12. Action 3 opens the
                // item menu, and action 4 resends.
                when (action) {
                    1 -> if (isInSelectMode) {
                        onItemAction(position, data)
                    }
                    2 -> if (isInSelectMode) {
                        onItemAction(position, data)
                    } else {
                        val intent = Intent(
                            getActivity(),
                            MessageEditActivity::class.java
                        )
                        // DmMessage is passed as an extra, so it must be Parcelable or
                        // Serializable for this overload to compile.
                        intent.putExtra("intent_data_message", data)
                        startActivityForResult(intent, 12)
                        LogUtil.logMessage("clipboard_view")
                    }
                    3 -> onMenuAction(position)
                    // getMessageAt may return null; sendFromMessage then returns without sending.
                    4 -> sendFromMessage(
                        getMessageAt(
                            position
                        ), true
                    )
                    else -> {
                    }
                }
            }
        })
        return adapter
    }

    protected override fun initActionView() {
        super.initActionView()
        actionView!!.addItemView(1, 0)
        actionView!!.addItemView(2, 6)
        actionView!!.addItemView(3, 3)
        actionView!!.addItemView(4, 7)
    }

    /**
     * The menu is the same fixed list for every message; data is not used.
     */
    override fun getMenuItems(data: DmMessage): ArrayList<String> {
        val list = ArrayList<String>()
        list.add("send")
        list.add("copy")
        list.add("share")
        list.add("search")
        list.add("delete")
        return list
    }

    override fun onMenuSend(data: DmMessage) {
        sendFromMessage(data, false)
    }

    override fun onMenuCopy(data: DmMessage) {
        mMessageViewModel.copyMessage(data)
        LogUtil.logMessage("clipboard_copy")
    }

    /**
     * The message is deleted only after the user confirms. The cancel button has no listener and
     * just closes the dialog.
     */
    override fun onMenuDelete(data: DmMessage) {
        val builder = MessageDialog.MessageDialogBuilder(activity)
        builder.setTitle(R.string.comm_delete)
        builder.setMessageResId(R.string.message_sure_delete_message)
        builder.setLeftButton(R.string.comm_cancel, null)
        builder.setRightButton(
            R.string.comm_sure,
            DialogButtonStyle.RED,
            View.OnClickListener {
                menuDeleteImpl(data)
                LogUtil.logMessage("clipboard_delete")
            })
        builder.show()
    }

    override fun onMenuShare(data: DmMessage) {
        mMessageViewModel.shareMessageText(data)
        LogUtil.logMessage("clipboard_share")
    }

    override fun onMenuSearch(data: DmMessage) {
        val activity = getActivity() as BaseActivity
        mMessageViewModel.shareMessage(activity, data)
        LogUtil.logMessage("clipboard_search")
    }

    override fun onMultiDelete() {
        val messages = adapter.selectedItems
        // The selection is copied when the dialog opens, so the confirm callback deletes those
        // items even if the selection changes meanwhile. An empty selection shows no dialog.
        val deletes = ArrayList(messages)
        if (deletes.isEmpty()) {
            return
        }
        val builder = MessageDialog.MessageDialogBuilder(activity)
        builder.setTitle(R.string.comm_delete)
        var content = getString(R.string.comm_sure_to_delete_select_items)
        // The confirm text is a format string that takes the lowercase word for message.
        content = String.format(content, getString(R.string.comm_message_lower))
        builder.setMessageText(content)
        builder.setLeftButton(R.string.comm_cancel, null)
        builder.setRightButton(
            R.string.comm_sure,
            DialogButtonStyle.RED,
            View.OnClickListener {
                actionDeleteImpl(deletes)
                LogUtil.logMessage("clipboard_multidelete")
            })
        builder.show()
    }

    override fun onMultiCopy() {
        val clones = adapter.selectedItems
        mMessageViewModel.copyMessages(clones)
        // Cancelling edit right after copying leaves select mode, so the user does not have to
        // clear the selection by hand.
        editView!!.doCancelEdit()

        LogUtil.logMessage("clipboard_multicopy")
    }

    override fun onMultiShare() {
        val clones = adapter.selectedItems
        // Passes the selection to copyMessageList and then leaves select mode, the same as
        // onMultiCopy.
        mMessageViewModel.copyMessageList(clones)
        editView!!.doCancelEdit()

        LogUtil.logMessage("clipboard_multishare")
    }

    override fun actionSend() {
        val activity = getActivity() as BaseActivity
        // If startLinkIfConnected returns true, nothing is sent and no progress is shown.
        val linkingStarted = MessageClipboard.startLinkIfConnected(activity)
        if (linkingStarted) {
            return
        }
        // Sending runs on the IO dispatcher and the UI is touched only back on Main. GlobalScope
        // is not tied to this fragment, so the block can still run after the view is gone; it then
        // returns before reaching editView and the adapter.
        GlobalScope.launch(Dispatchers.Main) {
            showProgress(R.string.comm_sending, true)
            val succ = withContext(Dispatchers.IO) {
                // adapter.selectedItems is read when the IO block runs, not when the button is
                // pressed.
                mMessageViewModel.sendMessages(adapter.selectedItems)
            }
            if (!isAdded || view == null) return@launch
            editView!!.doCancelEdit()
            // Select mode ends before the reload, so the reloaded list is shown without selection.
            reloadData()
            if (succ) {
                // The send animation and the log run only when sendMessages returns true. The
                // progress started above is not closed here.
                SendAnimHelper.initSupport(getActivity())
                LogUtil.logMessage("clipboard_multisend")
            }
        }
    }

    protected override fun initInputView() {
        super.initInputView()
        setEditMode(true)
        LayoutInflater.from(getContext())
            .inflate(R.layout.message_layout_send, contentContainer, true)
        val et = requireView().findViewById<View>(WebR.id.edittext_send) as EditText
        et.setText(pendingShareText)
        // The cursor moves to the end only for shared text; a normal launch keeps the EditText's
        // default selection.
        if (fromExternalIntent) {
            et.setSelection(pendingShareText.length)
        }

        val sendBtn = requireView().findViewById<View>(WebR.id.imageview_send) as ImageView
        sendBtn.setImageDrawable(
            StateDrawables.createTintedVector(
                R.drawable.vc_message_send,
                R.color.white
            )
        )
        //set onclick
        sendBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val et = requireView().findViewById<View>(WebR.id.edittext_send) as EditText
                val content = et.text.toString()
                // Blank input is ignored. Otherwise the button is made unclickable until the clear
                // animation ends, so one text cannot be sent twice by quick taps.
                if (!TextUtils.isEmpty(content)) {
                    scrollPending = true
                    requireView().findViewById<View>(WebR.id.imageview_send).isClickable =
                        false
                    // content was already read, so clearing the field during the animation does
                    // not change what sendText receives.
                    animateClearInput()
                    val success = mMessageViewModel.sendText(content)
                    if (success) {
                        SendAnimHelper.initSupport(getActivity())
                        LogUtil.logMessage("clipboard_click_send")
                    }
                }
            }
        })
    }

    private fun animateClearInput() {
        val et = requireView().findViewById<View>(WebR.id.edittext_send) as EditText
        // Slides the field by its own width in pixels: to the right, or to the left when
        // FeatureFlags.isRtl() is true. A 300px field moves to translationX 300 (or -300) over 250
        // ms.
        val anim = ObjectAnimator.ofFloat(
            et,
            "translationX",
            *floatArrayOf(0f, (if (FeatureFlags.isRtl()) -1.0f else 1.0f) * (requireView().findViewById<View>(WebR.id.edittext_send) as EditText).width)
        )
        anim.duration = 250
        // The listener is added after start, but on the same thread and before the animation can
        // end, so onAnimationEnd still fires.
        anim.start()
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Restores the field: empties it, moves it back to translationX 0 and makes the
                // send button clickable again.
                super.onAnimationEnd(animation)
                (requireView().findViewById<View>(WebR.id.edittext_send) as EditText).setText(
                    ""
                )
                (requireView().findViewById<View>(WebR.id.edittext_send) as EditText).setTranslationX(
                    0f
                )
                requireView().findViewById<View>(WebR.id.imageview_send).isClickable =
                    true
            }
        })
    }

    private fun sendFromMessage(message: DmMessage?, resend: Boolean) {
        val activity = getActivity() as BaseActivity
        val linkingStarted = MessageClipboard.startLinkIfConnected(activity)
        if (linkingStarted) {
            return
        }
        // Both the menu send and the adapter resend go through resendMessage. A false return skips
        // the animation and the log, just like a null message.
        if (message == null || !mMessageViewModel.resendMessage(message)) {
            return
        }
        SendAnimHelper.initSupport(getContext())
        if (resend) {
            LogUtil.logMessage("clipboard_re_send")
        } else {
            LogUtil.logMessage("clipboard_send")
        }
    }

    protected override fun initEmptyView() {
        emptyView!!.setImage(
            StateDrawables.createTintedVector(R.drawable.vc_send_message, R.color.emptyview_icon_color),
            emptyIconWidth,
            emptyIconHeight
        )
        emptyView!!.setTitle(R.string.message_empty_title)
    }

    public override fun onQueryChanged(query: String?) {
        // A null query becomes "", so the view model always gets a non-null string.
        mMessageViewModel.setQuery(query?:"")
    }

    private fun actionDeleteImpl(deletes: ArrayList<DmMessage>) {
        GlobalScope.launch(Dispatchers.Main) {
            showProgress(R.string.comm_deleting, true)
            // Deletion runs on Dispatchers.Default. The UI steps after it run back on Main only if
            // the fragment still has its view.
            withContext(
                Dispatchers.Default
            ) { mMessageViewModel.deleteMessages(deletes) }
            if (!isAdded || view == null) return@launch
            editView!!.doCancelEdit()
            reloadData()
        }
    }

    /**
     * Unlike actionDeleteImpl, this does not cancel edit mode, because a single delete comes from
     * the item menu rather than from a selection.
     */
    private fun menuDeleteImpl(message: DmMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            showProgress(R.string.comm_deleting, true)
            withContext(
                Dispatchers.Default
            ) { mMessageViewModel.deleteMessage(message) }
            if (!isAdded || view == null) return@launch
            reloadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // The unread flag is cleared each time the screen resumes, not only on first display.
        MessageClipboard.getInstance().setHasUnread(false)
    }

    override fun onStart() {
        super.onStart()
        if (activity != null && activity!!.window != null) {
            // Keeps the soft keyboard hidden when the screen starts, even though the input field
            // is present.
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
        // Delayed by 200 ms. After the delay it enters edit mode again and reserves bottom padding
        // so the last item is not covered. onSearchCancel later reverses both.
        rootView.postDelayed(object : Runnable {

            override fun run() {
                setEditMode(true)

                recyclerView.setPadding(
                    0,
                    0,
                    0,
                    getRecyclerViewPaddingBottomInNormal()
                )
            }
        }, 200)
    }

    protected override fun initLayoutManager() {
        super.initLayoutManager()
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // stackFromEnd pins a short list to the bottom, next to the input bar, with the newest
        // items nearest it.
        layoutManager.stackFromEnd = true
    }

    protected override fun initTitleView() {
        super.initTitleView()
        titleView!!.setTitle(R.string.comm_message)
        titleView!!.setLeftButtonText(R.string.comm_back)
        titleView!!.setLeftArrowVisible(false)
    }

    override fun onSearchCancel() {
        super.onSearchCancel()
        // Leaves edit mode and removes the bottom padding that onStart added, which undoes the
        // onStart runnable.
        setEditMode(false)
        recyclerView.setPadding(0, 0, 0, 0)

        LogUtil.logMessage("clipboard_left_search")
    }

    class ViewModelFactory(private val appParams: AppViewModelParams) :
        ViewModelProvider.Factory {

        /**
         * modelClass is ignored and the result is cast unchecked, so this factory is only valid
         * for MessageViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MessageViewModel(appParams) as T
        }

    }

    companion object {
        @JvmField
        var scrollPending = false
    }

}
