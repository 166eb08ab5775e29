/*
 * Describes an available update and moves it between forms. parseXml reads the server's version
 * XML, and parseJson and toJson convert to and from one JSON layout with matching keys. isValid
 * checks that the fields needed for a download are present.
 */
package app.update;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class VersionInfo {
    /**
     * 升级包的版本号
     */
    public long versionCode;
    /**
     * 升级包的版本名称
     */
    public String versionName;
    /**
     * 升级包下载的地址
     */
    public String apkUrl;
    /**
     * 升级包的内容
     */
    public String updateDesc;
    /**
     * 升级的包名
     */
    public String pkgName;

    public static VersionInfo parseXml(InputStream stream) {
        // Any parse error, including a VERCODE that is not a number, sets the result to null.
        // Callers get either a filled object or null.
        VersionInfo info = null;
        try {
            info = new VersionInfo();
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(stream, "utf-8");
            int type = xmlPullParser.getEventType();//获得事件类型
            // Tag names match case-insensitively, unknown tags are skipped, and a repeated tag
            // overwrites the earlier value. No XML tag fills pkgName, so an object from this
            // method fails isValid unless pkgName is set later.
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String tagName = xmlPullParser.getName();
                    if ("VERNAME".equalsIgnoreCase(tagName)) {
                        info.versionName = xmlPullParser.nextText();
                    } else if ("VERCODE".equalsIgnoreCase(tagName)) {
                        info.versionCode = Long.parseLong(xmlPullParser.nextText());
                    } else if ("URL".equalsIgnoreCase(tagName)) {
                        info.apkUrl = xmlPullParser.nextText();
                    } else if ("DESC".equalsIgnoreCase(tagName)) {
                        info.updateDesc = xmlPullParser.nextText();
                    }
                }
                type = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        } finally {
            // The stream is closed here on every path, so callers must not reuse it.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    /**
     * Missing keys give 0 and empty strings through optLong and optString; the object itself must
     * not be null.
     */
    public static VersionInfo parseJson(JSONObject object) {
        VersionInfo info = new VersionInfo();
        info.versionCode = object.optLong("version_code");
        info.versionName = object.optString("version_name");
        info.apkUrl = object.optString("apk_url");
        info.updateDesc = object.optString("update_desc");
        info.pkgName = object.optString("update_pkg_name");
        return info;
    }

    /**
     * Requires a package name, a download URL, a version name and a positive version code;
     * updateDesc may be empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(pkgName)
                && !TextUtils.isEmpty(apkUrl)
                && !TextUtils.isEmpty(versionName)
                && versionCode > 0;
    }

    /**
     * Uses the same keys that parseJson reads. A null field is left out by put and comes back from
     * parseJson as an empty string.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("version_code", versionCode);
            obj.put("version_name", versionName);
            obj.put("apk_url", apkUrl);
            obj.put("update_desc", updateDesc);
            obj.put("update_pkg_name", pkgName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
