/*
 * Model for a recommended app parsed from a JSON array of server entries. parseList walks the
 * array and calls parse on each object. Identity is the package name, so equality and hashing
 * ignore every other field.
 */
package app.recommend2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendApp {

    public String id;
    public String iconUrl;
    public String title;
    public String desc;
    public String pkgName;
    public String apkUrl;
    public String gpUrl;
    public int order;


    /**
     * Returns null, not an empty list, when the array is null or empty. Entries that are not JSON
     * objects come back null from optJSONObject and are skipped, so the result can be shorter than
     * the input.
     */
    public static ArrayList<RecommendApp> parseList(JSONArray response) {
        if (response != null && response.length() > 0) {
            ArrayList<RecommendApp> infoList = new ArrayList<>();
            int size = response.length();
            for (int i = 0; i < size; i++) {
                RecommendApp info = parse(response.optJSONObject(i));
                if (info != null) {
                    infoList.add(info);
                }
            }
            return infoList;
        }
        return null;
    }

    /**
     * Missing keys become empty strings through optString, and order becomes 0 through optInt.
     */
    public static RecommendApp parse(JSONObject response) {
        if (response != null) {
            RecommendApp info = new RecommendApp();
            info.id = response.optString("_id");
            info.iconUrl = response.optString("icon");
            info.title = response.optString("title");
            info.desc = response.optString("desc");
            info.pkgName = response.optString("pkg");
            info.apkUrl = response.optString("url");
            info.gpUrl = response.optString("gpurl");
            info.order = response.optInt("orders");
            return info;
        }

        return null;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Two entries with the same pkgName are equal even if their other fields differ, so set and
     * list lookups treat them as duplicates. hashCode below follows the same rule.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof RecommendApp) {
            return ((RecommendApp) obj).pkgName.equals(pkgName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return pkgName.hashCode();
    }

    /**
     * Lists every field on its own line; String.valueOf prints null fields as "null".
     */
    @Override
    public String toString() {
        return "mId is ".concat(String.valueOf(id)).concat("\n")
                .concat("mIconUrl is ").concat(String.valueOf(iconUrl)).concat("\n")
                .concat("mTitle is ").concat(String.valueOf(title)).concat("\n")
                .concat("mDesc is ").concat(String.valueOf(desc)).concat("\n")
                .concat("mPkgName is ").concat(String.valueOf(pkgName)).concat("\n")
                .concat("mApkUrl is ").concat(String.valueOf(apkUrl)).concat("\n")
                .concat("mApkUrl_GP is ").concat(String.valueOf(gpUrl)).concat("\n")
                .concat("mOrder is ").concat(String.valueOf(order));
    }
}
