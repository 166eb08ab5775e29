/*
 * Answers video-browsing requests with JSON arrays built from VideoMediaQuery results, and serves
 * fixed-size thumbnails. The arrays cover folders holding videos, all videos in sorted order, and
 * the videos of one folder. listRecentFiles and listByType share toJsonArray, which keeps only
 * files still present.
 */
package app.server.api;

import app.cache.dirs.FileUtils;
import app.http.images.ImageResponses;
import app.http.responses.JsonResponses;

import com.brivanix.kuaiya.ws.component.file.media.query.VideoMediaQuery;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaHandler {
    /**
     * Folders from getMediaVideoFolders come first, followed by those from getVideoFolders not
     * already among them, so File equality keeps any folder from appearing twice. Each existing
     * folder entry adds a file count and a first file from FileUtils.
     */
    public static void listAlbums(HttpResponse response) {
        ArrayList<File> files = VideoMediaQuery.getVideoFolders(-1);
        ArrayList<File> videos = VideoMediaQuery.getMediaVideoFolders(1);
        files.removeAll(videos);
        videos.addAll(files);
        JSONArray array = new JSONArray();
        for (File f : videos) {
            if (f.exists()) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("path", f.getAbsolutePath());
                    obj.put("label", f.getName());
                    obj.put("num", FileUtils.countFiles(f, 3));
                    obj.put("first", FileUtils.getFirstFile(f, 3, 1));
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JsonResponses.writeArray(response, array);
    }

    public static void thumbnail(String path, HttpRequest httpRequest, HttpResponse response) {
        // Thumbnails are always requested at 150 by 150.
        ImageResponses.writeThumbnail(path, 150, 150, httpRequest, response);
    }

    public static void listRecentFiles(HttpResponse response) {
        ArrayList<File> files = VideoMediaQuery.getAllVideos();
        // The list is sorted by FileUtils.sort with mode 1 before conversion, and the JSON array
        // keeps that order.
        FileUtils.sort(files, 1);
        JsonResponses.writeArray(response, toJsonArray(files));
    }

    /**
     * Each existing file gets path, label, formatted size and category. Unlike the folder list, an
     * entry is added even when a put fails, so a partly filled object can appear in the array.
     */
    private static JSONArray toJsonArray(ArrayList<File> files) {
        JSONArray array = new JSONArray();
        for (File f : files) {
            if (!f.exists()) {
                continue;
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("path", f.getAbsolutePath());
                obj.put("label", f.getName());
                obj.put("size", FileUtils.formatSize(f));
                obj.put("type", FileUtils.getCategory(f));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(obj);
        }
        return array;
    }

    public static void listByType(String type, HttpResponse response) {
        JsonResponses.writeArray(response, toJsonArray(VideoMediaQuery.getVideosInFolder(type, 1)));
    }
}
