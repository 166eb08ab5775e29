/*
 * Typed accessors for Android system services. Each lookup goes through the application context,
 * so callers may pass any Context. Two process-wide caches sit on top: the PackageManager taken
 * from the AppContext singleton, and the low-RAM answer, which isLowRamDevice fills on its first
 * computed call and reuses afterwards. hasWifiDirect and the Oreo branch of isLowRamDevice use the
 * cached PackageManager, so AppContext must be initialised before they run.
 */
package app.device;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.layout.AndroidVersion;

import app.AppContext;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 系统级服务工具类，用以帮助便捷地获取系统服务对象
 */
public class SystemServices {

    /**
     * Like every accessor here, this dereferences context, so a null context throws
     * NullPointerException. Each cast matches its service-name constant.
     */
    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    public static ClipboardManager getClipboardManager(Context context) {
        return (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * MEDIA_PROJECTION_SERVICE exists from Lollipop. The annotation does not guard at runtime, so
     * callers on older versions must check the version themselves.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static MediaProjectionManager getMediaProjectionManager(Context context) {
        return (MediaProjectionManager) context.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public static PowerManager getPowerManager(Context context) {
        return (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    public static SensorManager getSensorManager(Context context) {
        return (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiP2pManager getWifiP2pManager(Context context){
    	return (WifiP2pManager) context.getApplicationContext().getSystemService(Context.WIFI_P2P_SERVICE);
    }
    
    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private static PackageManager packageManager;

    /**
     * Lazily caches the app-wide PackageManager from AppContext with double-checked locking.
     */
    public static PackageManager getPackageManager() {
        if (packageManager == null) {
            synchronized (SystemServices.class) {
                if (packageManager == null) {
                    // The PackageManager comes from the AppContext singleton rather than a
                    // parameter, and the first caller fixes it for the process.
                    packageManager = AppContext.getInstance().getContext().getPackageManager();
                }
            }
        }
        return packageManager;
    }

    /**
     * Cache for isLowRamDevice: -1 not computed yet, 0 not low, 1 low. Once set it holds for the
     * rest of the process.
     */
    private static int lowRamState = -1;

    /**
     * 判断当前设备是否是低内存的设备
     */
    public static boolean isLowRamDevice(Context context) {
        // A stored answer is returned without touching context, so after the first computation
        // even a null context gets it.
        if (lowRamState != -1) {
            return lowRamState == 1;
        }

        // A null context before any computation returns false without caching, so a later call
        // with a context still computes.
        if (context == null) {
            return false;
        }

        boolean isLowRamDevice;
        if (AndroidVersion.isOreoOrLater()) {
            // On Oreo and later, either the FEATURE_RAM_LOW system feature or ActivityManager's
            // own flag marks the device low-RAM.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_RAM_LOW)
                    || SystemServices.getActivityManager(context).isLowRamDevice()) {
                isLowRamDevice = true;
            } else {
                isLowRamDevice = false;
            }
        } else if (AndroidVersion.isKitKatOrLater()) {
            isLowRamDevice = SystemServices.getActivityManager(context).isLowRamDevice();
        } else {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            SystemServices.getActivityManager(context).getMemoryInfo(memoryInfo);

            // A value of -1 means total memory is unknown; it stays -1 if the meminfo read or
            // parse fails.
            long totalRam = -1;
            if (AndroidVersion.isJellyBeanOrLater()) {
                totalRam = memoryInfo.totalMem;
            } else {
                try {
                    FileReader fstream = new FileReader("/proc/meminfo");
                    BufferedReader in = new BufferedReader(fstream, 8192);
                    String load = in.readLine();
                    while (load != null) {
                        if (load.contains("MemTotal:")) {
                            break;
                        }
                        load = in.readLine();
                    }
                    if (load != null) {
                        // The MemTotal label, spaces and "kB" are stripped, and kilobytes become
                        // bytes. For example, "MemTotal:  1024000 kB" gives 1024000 × 1024 =
                        // 1048576000.
                        totalRam = Long.valueOf(load.replace("MemTotal:", "").replace(" ", "").replace("kB", "")) * 1024;
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

            }
            // 大概1G内存都算低
            if (totalRam == -1 || totalRam > (1 << 30)) {
                isLowRamDevice = false;
            } else {
                isLowRamDevice = true;
            }
        }

        // The answer is stored before returning, so later calls skip every branch above.
        lowRamState = isLowRamDevice ? 1 : 0;

        return lowRamState == 1;
    }
    
    public static boolean hasWifiDirect(Context context){
    	// Below Jelly Bean the answer is false without querying. A failure in the PackageManager
    	// lookup is printed and also yields false.
    	if(!AndroidVersion.isJellyBeanOrLater())
    		return false;    	
    	try{
    		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT);
    	}catch(Exception  | Error e){
    		e.printStackTrace();
    	}
    	return false;    
    }

}
