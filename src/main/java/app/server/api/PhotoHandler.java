/*
 * Serves photo data for the web client. It provides JSON listings of the camera folder, of any
 * given folder, and of gallery folders with a cover image each, plus single images and 150×150
 * thumbnails. All listings come from FileUtils photo queries. sendImage passes GIFs through as
 * they are and re-encodes every other image through Glide into PNG bytes.
 */
package app.server.api;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.drawable.ExifHelper;
import app.cache.dirs.FileUtils;
import app.http.images.ImageResponses;
import app.http.responses.ByteResponses;
import app.http.responses.JsonResponses;
import app.webshare.WebShareSdk;

import com.brivanix.kuaiya.ws.component.file.media.MediaPaths;
import com.brivanix.kuaiya.ws.component.file.media.image.MediaDirectories;
import com.brivanix.kuaiya.ws.component.glide.GlideApp;
import com.brivanix.kuaiya.ws.component.glide.signature.FileSignature;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoHandler {

    public static void sendCameraImages(HttpResponse response) {
        try {
            JSONObject json = new JSONObject();
            String folder = MediaPaths.getCameraPath();
            JSONArray result = new JSONArray();
            // With no camera path, the response still succeeds, with an empty photos array and the
            // folder value as returned.
            if (!TextUtils.isEmpty(folder)) {
                File[] photos = FileUtils.listPhotos(folder, 1, 1);
                for (File photo : photos) {
                    JSONObject js = new JSONObject();
                    // Each entry holds only the absolute path.
                    js.put("path", photo.getAbsoluteFile());
                    result.put(js);
                }
            }
            json.put("folder", folder);
            json.put("photos", result);
            JsonResponses.writeObject(response, json);
        } catch (JSONException e) {
            e.printStackTrace();
            response.setStatusCode(500);
        }
    }

    public static void sendGalleryImages(String targetPath, HttpResponse response) {
        try {
            JSONArray result = new JSONArray();
            File[] photos = FileUtils.listPhotos(targetPath, 1, 1);
            for (File photo : photos) {
                JSONObject js = new JSONObject();
                js.put("path", photo.getAbsoluteFile());
                result.put(js);
            }
            JsonResponses.writeArray(response, result);
        } catch (JSONException e) {
            e.printStackTrace();
            response.setStatusCode(500);
        }
    }

    public static void sendGalleryFolders(HttpResponse response) {
        ArrayList<File> photos = MediaDirectories.getSortedDirectories(2);
        try {
            JSONArray result = new JSONArray();
            for (File photo : photos) {
                File coverPhoto = FileUtils.getCoverPhoto(photo, 1, 1);
                // Folders with no cover photo are dropped, so the array can be shorter than the
                // directory list.
                if (coverPhoto != null) {
                    JSONObject js = new JSONObject();
                    js.put("name", photo.getName());
                    js.put("num", FileUtils.countPhotos(photo, 1));
                    js.put("path", photo.getAbsolutePath());
                    js.put("photopath", coverPhoto.getAbsolutePath());
                    result.put(js);
                }
            }
            JsonResponses.writeArray(response, result);
        } catch (Exception | Error e) {
            e.printStackTrace();
            response.setStatusCode(500);
        }
    }

    public static void sendImage(String targetFile, HttpRequest request, HttpResponse response) {
        if (new File(targetFile).exists()) {
            // GIFs skip decoding, because the PNG re-encode below would keep only one frame. They
            // are sent with the type string "gif".
            if (FileUtils.isGif(targetFile)) {
                FileSender.sendFileWithType(new File(targetFile), response, "gif");
            } else {
                // submit(640, 720) asks for a decode sized to that target, and
                // FileSignature.fromPath keys the load to this file.
                Future<Drawable> bit = GlideApp.with(WebShareSdk.getInstance().getApplication())
                        .load(targetFile).signature(FileSignature.fromPath(targetFile)).submit(640, 720);
                try {
                    // get blocks the request thread until Glide finishes or fails, and any failure
                    // becomes a 500.
                    Drawable drawable = bit.get();
                    byte[] pixels = ExifHelper.drawableToBytes(drawable);
                    ByteResponses.writeBytes(response, pixels, "png");
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    response.setStatusCode(500);
                }
            }
        } else {
            response.setStatusCode(404);
        }
    }

    public static void sendThumbnail(String path, HttpRequest request, HttpResponse response) {
        ImageResponses.writeThumbnail(path, 150, 150, request, response);
    }

}
