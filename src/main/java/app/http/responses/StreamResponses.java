/*
 * Wraps an input stream as the body of an HTTP 200 response typed by extension; a null stream
 * gives 404.
 */
package app.http.responses;

import app.cache.dirs.FileUtils;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.entity.InputStreamEntity;

import java.io.IOException;
import java.io.InputStream;

public class StreamResponses {

    public static void writeStream(HttpResponse response, InputStream inputStream, String extension) {
        if (inputStream == null) {
            response.setStatusCode(404);
            return;
        }
        InputStreamEntity entity = null;
        response.setStatusCode(200);
        response.setHeader("Content-Type", FileUtils.getMimeType(extension));
        try {
            // The declared length is available(), the count the stream reports as readable without
            // blocking. If that call throws, a null entity is set while the status stays 200.
            entity = new InputStreamEntity(inputStream, inputStream.available());
        } catch (IOException e) {
            e.printStackTrace();
        }
        response.setEntity(entity);
    }

}
