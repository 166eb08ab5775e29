/*
 * Writes a byte array as an HTTP 200 response whose MIME type is looked up from the given
 * extension. Null or empty data gives 404 with no body.
 */
package app.http.responses;

import app.cache.dirs.FileUtils;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

public class ByteResponses {

    public static void writeBytes(HttpResponse response, byte[] data, String extension) {
        if (data != null && data.length != 0) {
            response.setStatusCode(200);
            response.setHeader("Content-Type", FileUtils.getMimeType(extension));
            response.setEntity(new ByteArrayEntity(data));
        } else {
            response.setStatusCode(404);
        }
    }

}
