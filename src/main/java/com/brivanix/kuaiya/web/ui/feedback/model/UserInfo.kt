/*
 * Holds a user's name and email as Gson maps them and converts to and from org.json objects
 * through Gson text. toString returns that JSON text, and that is how the user appears in a
 * FeedbackAdapter row. equals and hashCode both use the two fields.
 */
package com.brivanix.kuaiya.web.ui.feedback.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * user
 *
 */
data class UserInfo (
        @SerializedName("name")
        var mName: String = "",
        @SerializedName("email")
        var mEmail: String = ""
) {

    companion object {
        fun fromJsonObject(obj: JSONObject): UserInfo {
            return Gson().fromJson(obj.toString(), UserInfo::class.java)
        }
    }

    fun toJsonObject(): JSONObject {
        val json = Gson().toJson(this)
        return JSONObject(json)
    }

    override fun toString(): String {
        return toJsonObject().toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserInfo) return false

        if (mName != other.mName) return false
        return mEmail == other.mEmail
    }

    override fun hashCode(): Int {
        var result = mName.hashCode()
        // Multiplying by 31 makes the field order count, so swapping name and email usually
        // changes the hash.
        result = 31 * result + mEmail.hashCode()
        return result
    }
}

/**
 * These match the SerializedName keys of the two fields.
 */
const val KEY_EMAIL = "email"
const val KEY_NAME = "name"
