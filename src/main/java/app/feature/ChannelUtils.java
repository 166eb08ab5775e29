/*
 * Reads the app's distribution channel string from the manifest meta-data of the current package
 * and classifies it. getChannel caches the value in a static field, and every check goes through
 * it. Each check pairs an app kind reported by PackageUtils with the one channel value that counts
 * as default or promo for that kind.
 */
package app.feature;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.device.SystemServices;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;

public class ChannelUtils {

    /**
     * Empty means the value has not been read yet. A failed read or a null meta-data value leaves
     * it empty or null, so the lookup runs again on the next call.
     */
    private static String channel = "";

    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            // Double-checked under the class lock so that concurrent first callers share one
            // package manager lookup.
            synchronized (ChannelUtils.class) {
                if (TextUtils.isEmpty(channel)) {
                    try {
                        channel = SystemServices.getPackageManager()
                                .getApplicationInfo(PackageUtils.getCurrentPackageName(),
                                        PackageManager.GET_META_DATA).metaData
                                .getString("UMENG_CHANNEL");
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return channel;
    }

    public static boolean isPromoChannel() {
        // Each app kind is tested only against its own value, so a channel string belonging to
        // another app kind never counts. The promo list covers four app kinds; the default list
        // below covers two more.
        boolean isPromoChannel = PackageUtils.isWebApp() && getChannel().equals("ws00017");
        isPromoChannel = isPromoChannel
                || PackageUtils.isAirPushApp() && getChannel().equals("ap00017");
        isPromoChannel = isPromoChannel
                || PackageUtils.isRecorderApp() && getChannel().equals("zr00017");
        isPromoChannel = isPromoChannel
                || PackageUtils.isFilezApp() && getChannel().equals("fz00017");
        return isPromoChannel;
    }

    /**
     * True for every channel that is neither default nor promo, including an empty one.
     */
    public static boolean isNotPrimary() {
        return !isDefaultOrPromo();
    }

    public static boolean isDefaultChannel() {
        boolean isDefChannel = PackageUtils.isWebApp() && getChannel().equals("ws00002");
        isDefChannel = isDefChannel
                || PackageUtils.isAirPushApp() && getChannel().equals("ap00002");
        isDefChannel = isDefChannel
                || PackageUtils.isRecorderApp() && getChannel().equals("zr00002");
        isDefChannel = isDefChannel
                || PackageUtils.isFilezApp() && getChannel().equals("fz00002");
        isDefChannel = isDefChannel
                || PackageUtils.isApplockzApp() && getChannel().equals("az00002");
        isDefChannel = isDefChannel
                || PackageUtils.isScreenlockzApp() && getChannel().equals("sz00002");
        return isDefChannel;
    }

    public static boolean isDefaultOrPromo() {
        return isDefaultChannel() || isPromoChannel();
    }
}
