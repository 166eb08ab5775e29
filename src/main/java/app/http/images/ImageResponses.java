/*
 * Serves a thumbnail of a local file over HTTP. Glide loads and scales the file to the given size,
 * and the drawable is converted to bytes and written as png. A missing file gives 404, and any
 * failure while loading or converting gives 500.
 */
package app.http.images;

import android.graphics.drawable.Drawable;

import app.drawable.ExifHelper;
import app.http.responses.ByteResponses;
import app.webshare.WebShareSdk;
import com.brivanix.kuaiya.ws.component.glide.GlideApp;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpRequest;

import java.io.File;
import java.util.concurrent.Future;

public class ImageResponses {
    public static void writeThumbnail(String path, int width, int height, HttpRequest httpRequest, HttpResponse httpResponse) {
        if (new File(path).exists()) {
            // future.get blocks the calling thread until Glide finishes loading.
            Future<Drawable> future = GlideApp.with(WebShareSdk.getInstance().getApplication()).load(new File(path)).submit(width, height);
            try {
                ByteResponses.writeBytes(httpResponse, ExifHelper.toBytes(future.get()), "png");
            } catch (Exception | Error e) {
                e.printStackTrace();
                httpResponse.setStatusCode(500);
            }
        } else httpResponse.setStatusCode(404);
    }
}
