/*
 * A direct message whose mFrom code decides its direction: 0 or 2 is incoming, 1 or 3 is outgoing,
 * and 4 is system. It converts to and from org.json objects through a lazily built Gson that uses
 * the custom serializer and deserializer.
 */
package com.brivanix.kuaiya.web.ui.message.model

import com.google.gson.GsonBuilder
import app.layout.TimeUtils
import org.json.JSONObject
import java.io.Serializable

data class DmMessage(
    var mFrom: Int = 2,
    var mContent: String = "",
    var mTime: Long = System.currentTimeMillis(),
    var mSendSuccess: Boolean = false
) : Serializable {

    fun toJson() = JSONObject(mGson.toJson(this))
    companion object {
        // Built on first use, with both adapters registered for DmMessage, so the JSON uses the
        // keys from, content, time and send_success.
        private val mGson by lazy {
            GsonBuilder().run{
                registerTypeAdapter(DmMessage::class.java, DmMessageSerializer())
                registerTypeAdapter(DmMessage::class.java, DmMessageDeserializer())
                create()
            }
        }
        fun fromJson(obj: JSONObject): DmMessage = mGson.fromJson(obj.toString(), DmMessage::class.java)
    }

    /**
     * Hashes the same three fields that equals compares, so equal messages hash alike;
     * mSendSuccess is ignored by both.
     */
    override fun hashCode() = "$mContent$mFrom$mTime".hashCode()

    constructor(from: Int, content: String, status: Boolean)
            : this(from, content, System.currentTimeMillis(), status)

    fun getFormattedTime(): String = TimeUtils.formatDate(mTime, "yyyy-MM-dd HH:mm")

    fun isSystem(): Boolean {
        return mFrom == 4
    }
    /**
     * 收到的消息
     */
    fun isIncoming() = mFrom == 0 || mFrom == 2

    /**
     * 发出的消息
     */
    fun isOutgoing() = mFrom == 1 || mFrom == 3

    override fun equals(other: Any?): Boolean {
        return other is DmMessage && other.mFrom == mFrom && other.mTime == mTime && other.mContent == mContent
    }
}
