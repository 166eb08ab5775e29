/*
 * Chooses and runs the HTTP call for one job. Returns -1 when the job has no uri, the device is
 * offline or anything throws, and otherwise the code from HttpClient.
 */
package app.job

import app.log.Logger
import app.base.network.NetworkUtil
import org.json.JSONObject

class HttpJobExecutor {
    fun execute(job: HttpJob): Int {
        var code = -1
        val uri = job.uri ?: return code
        if (!NetworkUtil.isConnected()) {
            return code
        }
        try {
            // Reads back the vcode and gent that JobDatabase.insertJob added to the body. A body
            // that is not JSON ends here with -1.
            val json = JSONObject(job.body)
            val vcode = json.optString("vcode")
            val gent = json.optString("gent")
            code = if (job.action == HttpJob.getFailedState()) {
                HttpClient.put(uri, job.body, vcode, gent)
            } else {
                Logger.log("httpAction", "post:$uri")
                HttpClient.post(uri, job.body, vcode, gent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return code
    }
}
