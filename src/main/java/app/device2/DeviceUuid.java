/*
 * Produces a persistent per-install identifier string of the form uuid-salt-appCode. The UUID and
 * a six-digit random salt are read first from private SharedPreferences. Failing that, they come
 * from an encrypted JSON file under the external cache directory, used only when its stored device
 * fingerprint matches the current one. Failing that, a fresh UUID is derived from the Android ID,
 * a device-id provider or hardware properties, and the values are written to both stores. getUUID
 * sets the file path that the load and save helpers depend on, so it must run before they do
 * anything.
 */
package app.device2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.crypto.CryptoUtil;
import app.log.Logger;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.documentfile.DocumentFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUuid {
    /**
     * uuid and randomSalt are shared static state: initUuid and loadFromFile set them, while
     * saveDeviceInfo and getUUID read them.
     */
    private static UUID uuid;
    private static int randomSalt;
    /**
     * Null until the first getUUID call; while it is null, loadFromFile and writeToFile return
     * false without touching storage.
     */
    private static String uuidFilePath;
    /**
     * Holds the final identifier. It stays null when no app code matches, and getUUID then returns
     * null.
     */
    private static String cachedDeviceId;
    
    /**
     * Builds a name-based UUID from Build fields, display metrics and three identifiers joined
     * together. When all three identifiers are empty, a random UUID is returned instead, and it
     * differs on every call.
     */
    private static UUID buildHardwareUuid(Context context) {
        StringBuilder sb = new StringBuilder(buildDeviceInfo(false, context));
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        try {
            // getDeviceId can throw, for example without phone-state permission; the failure is
            // swallowed and deviceId stays empty.
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String macAddress = MacAddressUtil.getMacAddress();
        if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(androidId) && TextUtils.isEmpty(macAddress)) {
            return UUID.randomUUID();
        }
        sb.append(deviceId);
        sb.append(androidId);
        sb.append(macAddress);
        return UUID.nameUUIDFromBytes(sb.toString().getBytes());
    }
    
    /**
     * With fullInfo, the fields are tab-separated, and locale, network operator, phone type and OS
     * release are appended. Without it, the fields are joined with no separator.
     */
    public static String buildDeviceInfo(boolean fullInfo, Context context) {
        String delimiter = fullInfo ? "\t" : "";
        StringBuilder sb = new StringBuilder();
        sb.append(Build.BOARD);
        sb.append(delimiter);
        sb.append(Build.BRAND);
        sb.append(delimiter);
        sb.append(Build.CPU_ABI);
        sb.append(delimiter);
        sb.append(Build.DEVICE);
        sb.append(delimiter);
        sb.append(Build.DISPLAY);
        sb.append(delimiter);
        sb.append(Build.FINGERPRINT);
        sb.append(delimiter);
        sb.append(Build.HOST);
        sb.append(delimiter);
        sb.append(Build.ID);
        sb.append(delimiter);
        sb.append(Build.MANUFACTURER);
        sb.append(delimiter);
        sb.append(Build.MODEL);
        sb.append(delimiter);
        sb.append(Build.PRODUCT);
        sb.append(delimiter);
        sb.append(Build.TAGS);
        sb.append(delimiter);
        sb.append(Build.TYPE);
        sb.append(delimiter);
        sb.append(Build.USER);
        sb.append(delimiter);
        String serial = Build.SERIAL;
        sb.append(serial);
        sb.append(delimiter);
        sb.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sb.append(delimiter);
        sb.append(metrics.widthPixels);
        sb.append(delimiter);
        sb.append(metrics.heightPixels);
        sb.append(delimiter);
        sb.append(metrics.density);
        if (fullInfo) {
            Locale locale = context.getResources().getConfiguration().locale;
            sb.append(delimiter);
            sb.append(locale.getCountry());
            sb.append(delimiter);
            sb.append(locale.getLanguage());
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            sb.append(delimiter);
            sb.append(tm.getNetworkOperator());
            sb.append(delimiter);
            sb.append(tm.getPhoneType());
            sb.append(delimiter);
            sb.append("Android ").append(Build.VERSION.RELEASE);
        }
        return sb.toString();
    }
    
    /**
     * Shorter fingerprint stored in the file under "nd" and compared on load, so a file is not
     * reused on a device whose fingerprint differs.
     */
    private static String buildFallbackInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.BRAND);
        sb.append(Build.MANUFACTURER);
        sb.append(Build.MODEL);
        String serial = Build.SERIAL;
        sb.append(serial);
        sb.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // width and density are added as numbers, not appended one after the other
        sb.append(metrics.widthPixels + metrics.density);
        return sb.toString();
    }
    
    /**
     * Returns true only when all of these hold: the file decrypts, its fingerprint is absent or
     * equals deviceInfo, the salt is at least 100000, and syncToPrefs is set. In that case the
     * values are copied into SharedPreferences and the file is rewritten.
     */
    private static boolean loadFromFile(String path, Context context, String deviceInfo, boolean syncToPrefs) {
        if (path == null) {
            return false;
        }
        FileInputStream fis = null;
        try {
            File file = DocumentFiles.createFile(path);
            if (!file.exists()) {
                return false;
            }
            // The whole file is read with a single read call into a buffer sized from the file
            // length.
            byte[] buffer = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            fis.read(buffer);
            String fileContent = new String(buffer);
            if (TextUtils.isEmpty(fileContent)) {
                return false;
            }
            String decrypted = CryptoUtil.decryptBase64(fileContent);
            JSONObject json = new JSONObject(decrypted);
            String fallback = json.optString("nd");
            if (!TextUtils.isEmpty(fallback) && !deviceInfo.equals(fallback)) {
                return false;
            }
            // These fields are assigned before the checks that follow, so a rejected file can
            // still leave uuid and randomSalt set. UUID.fromString throws when "u" is missing, and
            // the catch below turns that into false.
            uuid = UUID.fromString(json.optString("u"));
            randomSalt = json.optInt("r");
            // Generated salts lie between 100000 and 999999, so a smaller value marks the file as
            // unusable.
            if (randomSalt < 100000) {
                return false;
            }
            if (uuid != null && syncToPrefs) {
                SharedPreferences prefs = context.getSharedPreferences("device_id2.xml", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("device_ran", randomSalt);
                editor.putString("device_id", uuid.toString());
                editor.commit();
                // Rewrites the file with the fingerprint it already held, which may be empty.
                saveDeviceInfo(fallback);
                return true;
            }
            Logger.log("pcm", "device info changed, sdcared maybe moved to other phone");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Resolves uuid and randomSalt in this order: SharedPreferences, then the file, then
     * derivation. Only the derivation path generates a new salt and writes both stores.
     */
    private static void initUuid(Context context) {
        if (uuid != null) {
            return;
        }
        // The second null check under the class lock makes concurrent callers derive the UUID only
        // once.
        synchronized(DeviceUuid.class) {
            if (uuid != null) {
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences("device_id2.xml", Context.MODE_PRIVATE);
            String deviceIdStr = prefs.getString("device_id", null);
            randomSalt = prefs.getInt("device_ran", 0);
            // A stored salt of 0 counts as absent, so preferences holding only an id fall through
            // to the file.
            if (!TextUtils.isEmpty(deviceIdStr) && randomSalt != 0) {
                uuid = UUID.fromString(deviceIdStr);
                return;
            }
            String deviceInfo = buildFallbackInfo(context);
            if (loadFromFile(uuidFilePath, context, deviceInfo, true)) {
                return;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                // An empty Android ID, or one equal to this value, is not used as input. The
                // device-id provider is asked instead, and a null result or one starting with "KY"
                // falls back to the hardware-based UUID.
                if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                    String rawDeviceId = null;
                    try {
                        rawDeviceId = DeviceInfo.DeviceIdProvider.getDeviceId();
                    } catch (Exception e) {
                    }
                    if (rawDeviceId == null || rawDeviceId.startsWith("KY")) {
                        uuid = buildHardwareUuid(context);
                    } else {
                        uuid = UUID.nameUUIDFromBytes(rawDeviceId.getBytes("utf8"));
                    }
                } else {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                }
            } catch (UnsupportedEncodingException e) {
                if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                    String rawDeviceId = null;
                    try {
                        rawDeviceId = DeviceInfo.DeviceIdProvider.getDeviceId();
                    } catch (Exception e2) {
                    }
                    if (rawDeviceId == null || rawDeviceId.startsWith("KY")) {
                        uuid = buildHardwareUuid(context);
                    } else {
                        uuid = UUID.nameUUIDFromBytes(rawDeviceId.getBytes());
                    }
                } else {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
                }
            }
            
            // nextInt(899999) returns 0 to 899998, so the salt is 100000 to 999998: always six
            // digits and never below the file's 100000 threshold.
            randomSalt = new Random(System.currentTimeMillis()).nextInt(899999) + 100000;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("device_ran", randomSalt);
            editor.putString("device_id", uuid.toString());
            editor.commit();
            saveDeviceInfo(deviceInfo);
        }
    }
    
    private static boolean writeToFile(String path, String content) {
        if (path == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            File file = DocumentFiles.createFile(path);
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Serialises uuid, the fingerprint and the salt as JSON, passes the text through
     * CryptoUtil.encryptBase64 and writes it to the file. The salt is stored under both "r" and
     * "p". Does nothing when uuid is null.
     */
    private static void saveDeviceInfo(String deviceInfo) {
        if (uuid == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("u", uuid.toString());
            json.put("nd", deviceInfo);
            json.put("r", randomSalt);
            json.put("p", randomSalt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the partly filled object is still encrypted and written.
        String encrypted = CryptoUtil.encryptBase64(json.toString());
        writeToFile(uuidFilePath, encrypted);
    }
    
    /**
     * Synchronized on the class, the same monitor that initUuid locks.
     */
    public static synchronized String getUUID(Context context, boolean forceRefresh, String sdcard2) {
        if (uuidFilePath == null) {
            File cacheDir = context.getExternalCacheDir();
            uuidFilePath = cacheDir.getAbsolutePath() + File.separator + ".uuid";
        }
        // The cached string is returned unless forceRefresh is set.
        if (cachedDeviceId != null && !forceRefresh) {
            return cachedDeviceId;
        }
        // Even with forceRefresh, initUuid returns at once if uuid is already set, so the existing
        // UUID is kept.
        if (uuid == null || forceRefresh) {
            initUuid(context);
        }
        // The checks run in order and the first match wins. For example, a recorder app with salt
        // 123456 yields "<uuid>-123456-12".
        int appCode = 0;
        if (PackageUtils.isWebApp()) {
            appCode = 10;
        } else if (PackageUtils.isRecorderApp()) {
            appCode = 12;
        } else if (PackageUtils.isAirPushApp()) {
            appCode = 14;
        } else if (PackageUtils.isFilezApp()) {
            appCode = 16;
        }
        // When no check matches, cachedDeviceId keeps its previous value, which may be null.
        if (appCode != 0) {
            cachedDeviceId = uuid.toString() + "-" + randomSalt + "-" + appCode;
        }
        return cachedDeviceId;
    }
}
