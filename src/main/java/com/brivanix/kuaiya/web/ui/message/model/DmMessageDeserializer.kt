/*
 * Reads a DmMessage from a JSON object. It starts from a default instance and overwrites each
 * field whose key is present, so a null element yields the defaults.
 */
package com.brivanix.kuaiya.web.ui.message.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class DmMessageDeserializer : JsonDeserializer<DmMessage> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DmMessage {
        val message = DmMessage()
        json?.getAsJsonObject()?.run {
            message.mFrom = this.getAsJsonPrimitive("from")?.getAsInt() ?: 2
            message.mContent = this.getAsJsonPrimitive("content")?.getAsString() ?: ""
            message.mTime = this.getAsJsonPrimitive("time")?.getAsLong() ?: System.currentTimeMillis()
            // A send_success of 0 means sent; 1 or an absent key gives false.
            message.mSendSuccess = this.getAsJsonPrimitive("send_success")?.getAsInt() == 0
        }
        return message
    }
}
