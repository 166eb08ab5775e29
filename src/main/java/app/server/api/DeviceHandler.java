/*
 * Answers device queries for the web client. It can return a JSON object with model, OS release,
 * screen size, app label, language code and storage volumes; a PNG built from the current
 * activity; or the storage list alone. getStorageInfo walks the volumes from StorageVolumes, and
 * buildStorageEntry turns each one into used and total figures, dropping volumes whose first stat
 * value is zero. sendScreenshot is synchronized, so only one request at a time runs the capture
 * and compression.
 */
package app.server.api;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;

import app.drawable.ExifHelper;
import app.http.responses.JsonResponses;
import app.http.responses.StreamResponses;
import app.layout.LocaleUtils;
import app.layout.ScreenUtils;
import app.storage.StorageVolume;
import app.storage.StorageVolumes;
import app.webshare.WebShareSdk;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHandler {

    public static void sendDeviceInfo(HttpRequest request, HttpResponse response, HttpContext context) {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            // No separator is added, so release 11 yields "Android11".
            json.put("version", "Android" + Build.VERSION.RELEASE);
            json.put("androidApiLevel", Build.VERSION.SDK_INT);
            json.put("storage", getStorageInfo());
            putLanguage(json);
            json.put("width", ScreenUtils.getInstance().screenWidth);
            json.put("height", ScreenUtils.getInstance().screenHeight);
            json.put("supportnotification", 0);
            json.put("appname", PackageUtils.getAppLabel());
            JsonResponses.writeObject(response, json);
        } catch (Exception e) {
            response.setStatusCode(500);
        }
    }

    public static synchronized void sendScreenshot(HttpRequest request, HttpResponse response, HttpContext context) {
        try {
            Activity activity = WebShareSdk.getInstance().getCurrentActivity();
            Drawable icon = ExifHelper.getActivityIcon(activity);
            // The image is compressed at quality 100 and sent with the type string png.
            InputStream inputStream = ExifHelper.compressToStream(icon, 100);
            StreamResponses.writeStream(response, inputStream, "png");
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatusCode(500);
        }
    }

    public static JSONArray getStorageInfo() throws JSONException {
        JSONArray result = new JSONArray();
        StorageVolumes storageVolumes = StorageVolumes.getInstance();
        ArrayList<StorageVolume> volumes = storageVolumes.getVolumes();
        // Index 0 is treated as internal storage. Every later volume is labelled external with its
        // index appended, so the third volume gets the outer-card string followed by 2.
        for (int i = 0; i < volumes.size(); i++) {
            String name = WebShareSdk.getInstance().getApplication().getString(R.string.comm_sdcard_inner);
            int type = 0;
            if (i != 0) {
                name = WebShareSdk.getInstance().getApplication().getString(R.string.comm_sdcard_outer) + i;
                type = 1;
            }
            JSONObject jsonVolume = buildStorageEntry(type, volumes.get(i).path, name);
            // Volumes whose first stat is zero come back null and are skipped, so the array can be
            // shorter than the volume list.
            if (jsonVolume != null) {
                result.put(jsonVolume);
            }
        }
        return result;
    }

    private static JSONObject buildStorageEntry(int type, String sPath, String name) throws JSONException {
        // This is the divisor base: 1024 for internal storage and 1000 for external.
        // size*size*size is int math, and both results (1073741824 and 1000000000) fit in an int.
        int size = 1024;
        long[] statArr = {0L, 0L};
        switch (type) {
            case 0: /** internal storage */
                statArr = StorageVolumes.getSpaceStats(sPath);
                break;
            case 1: /** external storage */
                size = 1000;
                statArr = StorageVolumes.getSpaceStats(sPath);
                break;
            // Any type other than 0 or 1 leaves statArr at zeros, so the method returns null.
            default:
                break;
        }
        if (statArr[0] != 0L) {
            JSONObject js = new JSONObject();
            js.put("name", name);
            float total = statArr[0];
            // The used figure is the first stat value minus the second.
            float current = total - statArr[1];
            float totalG = total / (size * size * size);
            float currentG = current / (size * size * size);
            // Both values are rounded to two decimals and sent as strings. For example,
            // 68719476736 bytes at base 1024 gives "64.0", and 12.3456 becomes "12.35".
            js.put("current", String.valueOf(Math.round(currentG * 100) / 100f));
            js.put("total", String.valueOf(Math.round(totalG * 100) / 100f));
            return js;
        }
        return null;
    }

    public static void sendStorageInfo(HttpRequest request, HttpResponse response, HttpContext context) {
        try {
            JsonResponses.writeArray(response, getStorageInfo());
        } catch (JSONException e) {
            e.printStackTrace();
            response.setStatusCode(500);
        }
    }

    /**
     * Maps the locale to a numeric code, checked in this fixed order: 0 simplified Chinese, 1
     * English, 2 traditional Chinese, 3 Thai, 4 Persian, 5 Burmese, 6 Indonesian, 7 Arabic, 8
     * Urdu. Any other locale also gets 1.
     */
    private static void putLanguage(JSONObject json) {
        try {
            if (LocaleUtils.isSimplifiedChinese()) {
                json.put("language", 0);
            } else if (LocaleUtils.isEnglish()) {
                json.put("language", 1);
            } else if (LocaleUtils.isTraditionalChinese()) {
                json.put("language", 2);
            } else if (LocaleUtils.isThai()) {
                json.put("language", 3);
            } else if (LocaleUtils.isPersian()) {
                json.put("language", 4);
            } else if (LocaleUtils.isBurmese()) {
                json.put("language", 5);
            } else if (LocaleUtils.isIndonesian()) {
                json.put("language", 6);
            } else if (LocaleUtils.isArabic()) {
                json.put("language", 7);
            } else if (LocaleUtils.isUrdu()) {
                json.put("language", 8);
            } else {
                json.put("language", 1);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
