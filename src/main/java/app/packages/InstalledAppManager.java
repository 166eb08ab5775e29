/*
 * Lists and counts installed apps, and turns package broadcasts into package change notifications.
 * countLaunchableApps() and getInstalledApps() apply the same filter to the package manager's
 * installed packages. getInstalledApps() wraps each kept package in an AppInfo and can sort the
 * list by label using a collator for the Chinese locale. registerReceiver() subscribes to the
 * intent dispatcher and forwards package actions to PackageChangeNotifier, and
 * unregisterReceiver() cancels that subscription. The manager is a lazily created singleton.
 */
package app.packages;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.data.TaskRegistry;
import app.device.SystemServices;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.receiver.IntentEventDispatcher;
import com.brivanix.kuaiya.ws.base.receiver.WsReceiver;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class InstalledAppManager {
    private static InstalledAppManager instance;
    /**
     * Holds the subscription made by registerReceiver(); each call replaces it.
     */
    private TaskRegistry receiver;

    private InstalledAppManager() {
    }

    public static int countLaunchableApps(boolean excludeSelf) {
        int result = 0;
        try {
            List<PackageInfo> installedPackages = SystemServices.getPackageManager().getInstalledPackages(0);
            for (PackageInfo p : installedPackages) {
                // When excludeSelf is true, a third-party app counts. A package that does not
                // count that way counts only if it is a system app with a launch intent.
                if (excludeSelf && PackageUtils.isThirdPartyApp(p.applicationInfo)){
                    result++;
                } else if (PackageUtils.isSystemApp(p.applicationInfo)
                        && SystemServices.getPackageManager().getLaunchIntentForPackage(p.packageName) != null) {
                    result++;
                }
            }
            return result;
        } catch (Exception | Error e) {
            // On any exception, the count reached so far is returned.
            e.printStackTrace();
        }
        return result;
    }

    public static InstalledAppManager getInstance() {
        // Created on the first call, under a lock on the class.
        if (instance == null) {
            synchronized (InstalledAppManager.class) {
                if (instance == null) {
                    instance = new InstalledAppManager();
                }
            }
        }
        return instance;
    }

    public ArrayList<AppInfo> getInstalledApps(boolean excludeSelf, boolean sort) {
        try {
            ArrayList<AppInfo> tmpList = new ArrayList<AppInfo>();
            List<PackageInfo> installedPackages = SystemServices.getPackageManager().getInstalledPackages(0);
            for (PackageInfo p : installedPackages) {
                // Uses the same filter as countLaunchableApps().
                if (excludeSelf && PackageUtils.isThirdPartyApp(p.applicationInfo)) {
                    tmpList.add(AppInfo.fromPackageInfo(p));
                } else if (PackageUtils.isSystemApp(p.applicationInfo)
                        && SystemServices.getPackageManager().getLaunchIntentForPackage(p.packageName) != null) {
                    tmpList.add(AppInfo.fromPackageInfo(p));
                }
            }
            if (sort) {
                // Labels are compared with a collator for the Chinese locale, so the order follows
                // that locale's collation rather than raw character codes.
                final Collator collator = Collator.getInstance(Locale.CHINA);
                Collections.sort(tmpList, new Comparator<AppInfo>() {
                    @Override
                    public int compare(AppInfo arg0, AppInfo arg1) {
                        String str1 = arg0.label;
                        String str2 = arg1.label;
                        // Equal labels return 0, as the Comparator contract requires; the sort is
                        // stable, so equal labels keep their original order.
                        if (str1.equals(str2)) {
                            return 0;
                        }
                        return collator.compare(str1, str2);
                    }
                });
            }
            return tmpList;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void registerReceiver() {
        receiver = new TaskRegistry();
        receiver.register(IntentEventDispatcher.getInstance(), new IntentEventDispatcher.IntentListener() {
            @Override
            public void onAction(Intent intent, String action) {
                // Handles only package actions whose intent carries a non-empty data string.
                if (WsReceiver.isPackageAction(action) && intent != null) {
                    String dataString = intent.getDataString();
                    if (!TextUtils.isEmpty(dataString)) {
                        try {
                            // Takes the text after the last colon, so a data string of
                            // package:com.example.app yields com.example.app.
                            String packageName = dataString.substring(dataString.lastIndexOf(":") + 1);
                            // Only ACTION_PACKAGE_REMOVED counts as a removal; any other package
                            // action is reported with removed set to false.
                            boolean removed = action.equals(Intent.ACTION_PACKAGE_REMOVED);
                            PackageChangeNotifier.getInstance().notifyPackageChanged(packageName, removed);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            // Cancels the subscription but keeps the field, so a later registerReceiver() replaces
            // it.
            receiver.cancelAll();
        }
    }
}
