/*
 * Holds the message list for the message screen, read from the MessageClipboard singleton and
 * optionally filtered by a search query. The store is loaded once, on a background executor if it
 * is not loaded yet. After that, each change reported by ClipboardNotifier calls requestRefresh,
 * which leads the base class to call loadData again. Send, resend, delete and edit calls all
 * change MessageClipboard rather than the shown list. Copy and share helpers pass message text,
 * joined when there are several messages, to ClipboardUtils or ShareUtils.
 */
package com.brivanix.kuaiya.web.ui.message

import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardNotifier
import com.brivanix.kuaiya.web.ui.message.clipboard.MessageClipboard
import com.brivanix.kuaiya.web.ui.message.model.DmMessage
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.arfc.AppViewModelParams
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import app.res.drawable.LinkOpener
import app.feature.ChannelUtils
import app.clipboard.ClipboardUtils
import app.env.TaskExecutor
import app.launch.ShareUtils
import org.json.JSONArray
import java.util.Locale

class MessageViewModel(baseVMInfo: AppViewModelParams) :
    BaseViewModel<AppViewModelParams, ArrayList<DmMessage>>(baseVMInfo) {

    /**
     * Search text as typed; an empty value means no filtering. It is lowercased only when loadData
     * uses it.
     */
    private var query = ""

    init {
        refreshHandler
        // When needed, load() runs off the main thread and reloadMessages runs only after it, so
        // the first refresh is requested only once the store is loaded.
        if (!MessageClipboard.getInstance().isLoaded) {
            TaskExecutor.getExecutor().submit {
                MessageClipboard.getInstance().load()
                reloadMessages()
            }
        } else {
            reloadMessages()
        }
    }

    /**
     * Joins contents with a blank line between items and none after the last. For example, a, b, c
     * gives "a\n\nb\n\nc"; one item gives its content alone; an empty list gives an empty string.
     */
    private fun joinContents(selectedMessages: List<DmMessage>): String {
        val sb = StringBuilder()
        val count = selectedMessages.size
        for (i in 0 until count) {
            sb.append(selectedMessages[i].mContent)
            if (i != count - 1) {
                sb.append("\n\n")
            }
        }
        return sb.toString()
    }

    private fun reloadMessages() {
        // Requests a first refresh and subscribes to clipboard changes so each later change
        // refreshes again; if loader is null, nothing is registered.
        requestRefresh()
        loader?.register(ClipboardNotifier.getInstance(), object : ClipboardNotifier.ChangeListener {
            override fun onChanged() {
                this@MessageViewModel.requestRefresh()
            }
        })
    }

    private fun matchesQuery(m: DmMessage, query: String): Boolean {
        // Expects the query already lowercased; only the content is lowercased here. For example,
        // the query "hel" matches the content "Say Hello".
        return m.mContent.lowercase(Locale.getDefault()).contains(query)
    }

    fun copyMessage(message: DmMessage?): Unit? {
        // Returns null, and copies nothing, when message is null.
        return message?.let {
            ClipboardUtils.copyToClipboard(
                it.mContent,
                R.string.comm_copy_to_clipboard
            )
        }
    }

    fun copyMessages(messageList: List<DmMessage>) {
        ClipboardUtils.copyToClipboard(
            joinContents(messageList),
            R.string.comm_copy_to_clipboard
        )
    }


    fun deleteMessage(message: DmMessage?): Unit? {
        return message?.let {
            MessageClipboard.getInstance().removeMessage(message)
        }
    }


    fun deleteMessages(messageList: List<DmMessage>) {
        MessageClipboard.getInstance().removeMessages(messageList)
    }

    override fun loadData(): ArrayList<DmMessage> {
        // Runs on each refresh. With a query, it keeps only messages whose lowercased content
        // contains the lowercased query, in store order. Without a query, it returns the store's
        // list as is.
        val messages = MessageClipboard.getInstance().loadMessages()
        if (query.isNotEmpty()) {
            val lowerQuery = query.lowercase(Locale.getDefault())
            val result = ArrayList<DmMessage>()
            for (message in messages) {
                if (matchesQuery(message, lowerQuery)) {
                    result.add(message)
                }
            }
            return result
        }
        return messages
    }

    fun shareMessage(activity: BaseActivity, message: DmMessage?): Unit? {
        // Passes the content to LinkOpener.openUrlWithFallback together with the
        // ChannelUtils.isDefaultOrPromo() flag; returns null for a null message.
        return message?.let {
            LinkOpener.openUrlWithFallback(
                activity, it.mContent,
                ChannelUtils.isDefaultOrPromo()
            )
        }
    }

    fun resendMessage(message: DmMessage): Boolean {
        // The stored message is replaced by a copy with a new timestamp and the send result
        // whether or not the send succeeded, so a failed resend still shows as failed.
        val success = MessageClipboard.getInstance().sendMessage(message)
        MessageClipboard.getInstance().replaceMessage(
            message,
            message.copy(2, message.mContent, System.currentTimeMillis(), success)
        )
        return success
    }

    fun sendText(text: String): Boolean {
        // Wraps the single text in a JSONArray for the same sendMessages call used for batches.
        // The text is then stored as a new message carrying the result, so failed sends are
        // recorded too.
        val jsonArray = JSONArray()
        jsonArray.put(text)
        val success = MessageClipboard.getInstance().sendMessages(jsonArray)
        val message =
            DmMessage(mContent = text, mSendSuccess = success)
        MessageClipboard.getInstance().addMessage(message)
        return success
    }

    fun sendMessages(messageList: List<DmMessage>): Boolean {
        // Both loops walk this snapshot, so the replacements made in the second loop cannot change
        // the items being iterated.
        val list = ArrayList(messageList)
        val jsonArray = JSONArray()
        for (item in list) {
            jsonArray.put(item.mContent)
        }
        // A single send covers the whole batch, so every item gets the same success flag and a
        // fresh timestamp.
        val success = MessageClipboard.getInstance().sendMessages(jsonArray)
        for (item in list) {
            val message =
                item.copy(2, item.mContent, System.currentTimeMillis(), success)
            MessageClipboard.getInstance().replaceMessage(item, message)
        }
        return success
    }

    fun setQuery(value: String) {
        this.query = value
        // The new query takes effect in the loadData run that requestRefresh triggers.
        requestRefresh()
    }

    fun shareMessageText(message: DmMessage?): Unit? {
        return message?.let {
            ShareUtils.shareText(it.mContent)
        }
    }


    fun copyMessageList(messageList: List<DmMessage>) {
        // Hands text to ShareUtils.shareText: an empty list does nothing, a single message is
        // shared as its content alone, and several are shared as their joined contents.
        val copyMessageList = ArrayList(messageList)
        if (copyMessageList.isEmpty()) {
            return
        }
        if (copyMessageList.size != 1) {
            ShareUtils.shareText(joinContents(copyMessageList))
        } else {
            ShareUtils.shareText(copyMessageList[0].mContent)
        }
    }

    fun updateMessage(message: DmMessage, newMsg: DmMessage) {
        MessageClipboard.getInstance().replaceMessage(message, newMsg)
    }
}
