/*
 * Sends one HTTP request for a queued job and reduces the outcome to a status code. post and put
 * both resolve the uri through toFullUrl, parse the body string into JSON and attach the per-job
 * X-VC2 and X-GEN headers. post also stamps the body with productId and rstime and adds the device
 * and app headers built by buildHeaders. Failures while sending are caught and printed, so the
 * caller gets the status of a default HttpResult instead of an exception. Exceptions thrown while
 * building headers are not caught here.
 */
package app.job

import android.text.TextUtils
import app.AppContext
import app.log.Logger
import app.base.network.NetworkUtil
import app.device2.DeviceInfo
import app.device2.DeviceUuid
import app.feature.ChannelUtils
import app.http.HttpResult
import app.http.HttpRequests
import app.layout.DeviceUtil
import app.res.drawable.ServerUrls
import com.brivanix.kuaiya.ws.base.app.PackageUtils
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

class HttpClient {

    companion object {
        private const val PRODUCT_ID_KEY = "productId"

        private const val RS_TIME_KEY = "rstime"

        @Throws(IOException::class)
        private fun buildHeaders(): HashMap<String, String> {
            val headers = HashMap<String, String>()
            val deviceInfo = DeviceInfo
            val imei = deviceInfo.getDeviceId()
            if (!TextUtils.isEmpty(imei)) {
                headers["X-MI"] = DeviceUtil.encode(imei)
            }
            val mac = deviceInfo.getMacAddress()
            if (!TextUtils.isEmpty(mac)) {
                headers["X-CM"] = DeviceUtil.encode(mac)
            }
            headers["X-VC"] = "" + PackageUtils.getCurrentVersionCode()
            headers["X-VN"] = "" + PackageUtils.getCurrentVersionName()
            val channel = ChannelUtils.getChannel()
            headers["X-CHN"] = channel
            headers["X-PID"] = "" + PackageUtils.getAppTypeCode()
            val network = NetworkUtil.getNetworkType()
            headers["X-Network"] = network
            val appContext = AppContext.getInstance()
            val uuid = DeviceUuid.getUUID(appContext.getContext(), false, null)
            if (!TextUtils.isEmpty(uuid)) {
                headers["X-UUID"] = uuid
            }
            return headers
        }

        /**
         * Absolute http or https URIs pass through unchanged. Anything else is treated as a path
         * and appended to ServerUrls.getApiUrl(), so "/report" becomes the API base followed by
         * "/report".
         */
        private fun toFullUrl(uri: String): String {
            return if (uri.startsWith("http://") || uri.startsWith("https://")) {
                uri
            } else {
                ServerUrls.getApiUrl() + uri
            }
        }

        @Throws(IOException::class)
        fun post(
            uri: String,
            body: String?,
            vcode: String,
            gent: String
        ): Int {
            // If parsing throws a JSONException, json stays null and the request still goes out
            // with that null payload.
            var json: JSONObject? = null
            try {
                json = JSONObject(body)
                json.put(PRODUCT_ID_KEY, PackageUtils.getAppTypeCode())
                json.put(RS_TIME_KEY, System.currentTimeMillis())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val url = toFullUrl(uri)
            Logger.log("httpAction", "httpAction, do:$url,str:$body")
            // The per-job headers are laid over the shared set. Their values are the vcode and
            // gent that HttpJobExecutor reads from the body.
            val headers: HashMap<String, String> = buildHeaders()
            headers["X-VC2"] = vcode
            headers["X-GEN"] = gent
            Logger.log("pcm", "header:$headers")
            // Starts as a default result so that a request that throws still yields a status code
            // to return.
            var response: HttpResult = HttpResult()
            try {
                response = HttpRequests.postJson(url, headers, json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Logger.log("httpAction", "httpAction, result:" + response.statusCode)
            return response.statusCode
        }

        /**
         * Unlike post, sends only the X-VC2 and X-GEN headers and leaves the body without
         * productId or rstime. Exceptions from the request are likewise swallowed.
         */
        fun put(
            uri: String,
            body: String?,
            vcode: String,
            gent: String
        ): Int {
            val url = toFullUrl(uri)
            var json: JSONObject? = null
            try {
                json = JSONObject(body)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val headers = HashMap<String, String>()
            headers["X-VC2"] = vcode
            headers["X-GEN"] = gent
            var response: HttpResult = HttpResult()
            try {
                response = HttpRequests.put(url, headers, json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return response.statusCode
        }
    }
}
