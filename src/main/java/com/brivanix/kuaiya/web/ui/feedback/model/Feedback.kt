/*
 * Models one feedback record as Gson maps it, with SerializedName keys that match the KEY_
 * constants below. Identity rests on mId alone: equals and hashCode ignore every other field, so
 * two records with the same id are equal even when their content differs. JSON conversion goes
 * through Gson text and org.json objects in both directions.
 */
package com.brivanix.kuaiya.web.ui.feedback.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * Since every parameter has a default, Kotlin also generates a no-argument constructor.
 */
data class Feedback (
        // ID
        @SerializedName("_id")
        var mId: String = "",
        // type
        @SerializedName("type")
        var mType: String = "",
        // describe
        @SerializedName("content")
        var mContent: String = "",
        // user
        @SerializedName("userinfo")
        var mUserInfo: UserInfo = UserInfo(),
        // time
        @SerializedName("time")
        var mTime: Long = 0L,
        // device model
        @SerializedName("phone_model")
        var mPhoneModel: String = "",
        // system
        @SerializedName("phone_os")
        var mPhoneOs: String = "",
        // app version name
        @SerializedName("app_version_name")
        var mAppVersionName: String = "",
        // app source
        @SerializedName("app_channel")
        var mAppChannel: String = ""
) : Serializable {

    override fun equals(other: Any?): Boolean {
        return other != null && other::class.java == Feedback::class.java && mId == (other as Feedback).mId
    }

    override fun hashCode(): Int {
        return mId.hashCode()
    }

    /**
     * convert JSONArray to ArrayList<Feedback>
     * @param array  feedback JSONArray
     */
    fun fromJsonArray(array: JSONArray): ArrayList<Feedback> {
        val feedbackList = ArrayList<Feedback>()
        // Declared on instances, so a caller needs some Feedback, such as Feedback(), to call it;
        // the result keeps the array's order and length.
        for (i in 0 until array.length()) {
            feedbackList.add(fromJsonObject(array.optJSONObject(i)))
        }
        return feedbackList
    }

    /**
     * convert JSONObject to Feedback
     * @param obj  feedback JSONObject
     */
    companion object {
        fun fromJsonObject(obj: JSONObject): Feedback {
            // The org.json object is turned into text and parsed by Gson through the no-argument
            // constructor, so keys missing from obj keep their Kotlin defaults.
            return Gson().fromJson(obj.toString(), Feedback::class.java)
        }
    }

    /**
     * Convert Feedback to JSONObject
     */
    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        // Gson writes fields under their SerializedName keys, then org.json parses that text,
        // which is where the declared JSONException would come from.
        val json = Gson().toJson(this)
        return JSONObject(json)
    }
}

/**
 * The same strings as the SerializedName keys above, for code that reads or writes fields by name.
 */
const val KEY_ID = "_id"
const val KEY_TYPE = "type"
const val KEY_CONTENT = "content"
const val KEY_USERINFO = "userinfo"
const val KEY_TIME = "time"
const val KEY_PHONE_MODEL = "phone_model"
const val KEY_PHONE_OS = "phone_os"
const val KEY_APP_VERSION_NAME = "app_version_name"
const val KEY_APP_CHANNEL = "app_channel"
