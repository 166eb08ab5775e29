/*
 * Writes a DmMessage as a JSON object under the keys that DmMessageDeserializer reads. A null
 * source gives an empty object.
 */
package com.brivanix.kuaiya.web.ui.message.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DmMessageSerializer : JsonSerializer<DmMessage> {

    override fun serialize(src: DmMessage?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val rs = JsonObject()

        src?.run {
            rs.add("from", JsonPrimitive(mFrom))
            rs.addProperty("content", mContent)
            // The flag is inverted: true is written as 0 and false as 1, matching the
            // deserializer.
            rs.add("send_success", JsonPrimitive(if (mSendSuccess) 0 else 1))
            rs.add("time", JsonPrimitive(mTime))
        }

        return rs;
    }
}
