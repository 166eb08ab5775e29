/*
 * Serves installed-app data over HTTP. One entry point streams an app's icon as a 150×150
 * thumbnail, and the other writes every installed app as a JSON array of path, package, label,
 * size and version.
 */
package app.server.api;

import android.text.TextUtils;

import app.http.images.ImageResponses;
import app.http.responses.JsonResponses;
import app.packages.AppInfo;
import app.packages.InstalledAppManager;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHandler {

    /**
     * An empty or null path gets status 400 and no body. Any other path is first resolved to its
     * package source path, and the thumbnail is written from there.
     */
    public static void sendAppLogo(String appPath, HttpRequest request, HttpResponse response) {
        if (!TextUtils.isEmpty(appPath)) {
            String packagePath = PackageUtils.getSourcePathOfPackage(appPath);
            ImageResponses.writeThumbnail(packagePath, 150, 150, request, response);
        } else {
            response.setStatusCode(400);
        }
    }

    public static void sendAppList(HttpResponse response) {
        JSONArray result = new JSONArray();
        List<AppInfo> list = InstalledAppManager.getInstance().getInstalledApps(true, true);
        // If a put throws, the object is still appended with only the fields set so far, so the
        // array always has one entry per listed app.
        for (AppInfo appInfo : list) {
            JSONObject json = new JSONObject();
            try {
                json.put("path", appInfo.path);
                json.put("pkg", appInfo.packageName);
                json.put("label", appInfo.label);
                json.put("size", appInfo.fileSize);
                json.put("version", appInfo.versionName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.put(json);
        }
        JsonResponses.writeArray(response, result);
    }
}
