/*
 * Serves the audio library over HTTP: 160×160 thumbnails for a given path, and a JSON array of
 * every library track in the order chosen by sortFlag. Tracks whose file no longer exists on disk
 * are left out of the list.
 */
package app.server.api;

import com.brivanix.kuaiya.recorder.R;

import android.text.TextUtils;

import app.cache.dirs.FileUtils;
import app.http.images.ImageResponses;
import app.http.responses.JsonResponses;
import app.webshare.WebShareSdk;

import com.brivanix.kuaiya.ws.component.file.media.audio.AudioLibrary;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioHandler {
    public static void sendAudioThumbnail(String path, HttpRequest request, HttpResponse response) {
        ImageResponses.writeThumbnail(path, 160, 160, request, response);
    }

    public static void sendAudioList(int sortFlag, HttpResponse response) {
        JSONArray result = new JSONArray();
        List<DmAudio> audios = AudioLibrary.getAllAudiosSorted(sortFlag);
        for (DmAudio audio : audios) {
            File file = new File(audio.mPath);
            // Library entries can outlive their files, and this check keeps those entries out of
            // the response.
            if (file.exists()) {
                JSONObject json = new JSONObject();
                try {
                    json.put("path", audio.mPath);
                    json.put("title", audio.mTitle);
                    json.put("duration", audio.mDuration);
                    json.put("type", FileUtils.getFileTypeByPath(audio.mPath));
                    // Size is sent as the string from FileUtils.formatSize, not as the raw byte
                    // count held in mSize.
                    json.put("size", FileUtils.formatSize(audio.mSize));
                    String artist = audio.mArtist;
                    // A null or empty artist falls back to the app's localized unknown-artist
                    // string.
                    if (TextUtils.isEmpty(artist)) {
                        artist = WebShareSdk.getInstance().getApplication().getString(R.string.handler_audios_unknow_artist);
                    }
                    json.put("artist", artist);
                    json.put("albumId", audio.mAlbumId);
                    json.put("album", audio.mAlbum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.put(json);
            }
        }
        JsonResponses.writeArray(response, result);
    }
}
