/*
 * Holds one queued HTTP request and converts it to JSON for storage. Only action, uri and body are
 * written by toJson and read back by fromJson. time and count are set by callers: time carries the
 * database row id and count the remaining retries.
 */
package app.job

import org.json.JSONException
import org.json.JSONObject

class HttpJob(
    val action: Int = 0,
    val uri: String?,
    var body: String?,
    var time: Long = 0,
    var count: Int = 0
) {

    companion object {
        /**
         * The two action values JobDatabase accepts. HttpJobExecutor sends the failed one with PUT
         * and every other value with POST.
         */
        private const val STATE_PENDING: Int = 0
        private const val STATE_FAILED: Int = 2

        fun getPendingState(): Int = STATE_PENDING

        fun getFailedState(): Int = STATE_FAILED

        /**
         * Missing keys come back as 0 or empty strings. time and count keep their defaults of 0
         * until the caller sets them.
         */
        fun fromJson(json: JSONObject): HttpJob {
            val action = json.optInt("action")
            val uri = json.optString("uri")
            val body = json.optString("body")
            return HttpJob(action, uri, body)
        }
    }

    private fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put("action", action)
            json.put("uri", uri)
            json.put("body", body)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    override fun toString(): String {
        val json = toJson()
        return json.toString()
    }

    /**
     * Compares all five fields, so two jobs with the same request but different row ids or retry
     * counts are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpJob) return false

        val job = other
        return action == job.action && uri == job.uri && body == job.body && time == job.time && count == job.count
    }

    override fun hashCode(): Int {
        var result = action
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + (body?.hashCode() ?: 0)
        // Folds the 64-bit time into 32 bits by xoring its high and low halves.
        result = 31 * result + (time xor (time ushr 32)).toInt()
        result = 31 * result + count
        return result
    }
}
