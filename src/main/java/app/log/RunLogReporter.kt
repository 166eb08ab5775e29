/*
 * Sends a usage event to the run-log path. report builds a JSON payload with the action name, the
 * device ID as userId, the current time in milliseconds and the memo when non-empty, then enqueues
 * it as an HttpJob on JobDispatcher.
 */
package app.log

import android.text.TextUtils
import app.device2.DeviceInfo
import app.job.HttpJob
import app.job.JobDispatcher
import org.json.JSONObject

object RunLogReporter {
    private const val runLogPath = "/user/runLog/json"
    private const val actionKey = "action"
    private const val timeKey = "time"
    private const val userIdKey = "userId"
    private const val memoKey = "memo"

    fun report(type: String, memo: String?) {
        val json = JSONObject()
        try {
            json.put(actionKey, type)
            json.put(userIdKey, DeviceInfo.getDeviceId())
            json.put(timeKey, System.currentTimeMillis())
            if(!TextUtils.isEmpty(memo)) {
                json.put(memoKey, memo)
            }
        } catch (ignored: Exception) {
        }


        // A JSON failure is swallowed, so the job is still enqueued with whatever fields were put
        // before it.
        val job = HttpJob(HttpJob.getPendingState(), runLogPath, json.toString())
        JobDispatcher.enqueue(job)
    }
}
