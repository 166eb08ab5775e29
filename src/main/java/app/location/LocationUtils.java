package app.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import app.device.SystemServices;

/**
 * Location switches, which Wi-Fi scanning and the local-only hotspot need from Marshmallow on.
 */
public class LocationUtils {

    public static boolean isGpsEnabled(Context context) {
        return SystemServices.getLocationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * On Pie and later the system's location switch; before, any of the GPS or network providers.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = SystemServices.getLocationManager(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void openLocationSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
