package app.push.notify;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;
import app.data.TaskRegistry;
import app.prefs.PrefsUtil;

import com.brivanix.kuaiya.ws.component.listen_notification.NotificationInfo;
import com.brivanix.kuaiya.ws.component.listen_notification.NotificationListenerManager;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The phone's notifications waiting for the paired browser: the latest one of each app whose
 * pushing the user has not turned off. The browser takes them all at once.
 */
public class PushNotifyStore implements NotificationListenerManager.NotificationListener {

    private static PushNotifyStore instance;

    private final ArrayList<NotificationInfo> pending = new ArrayList<>();
    private final TaskRegistry registry = new TaskRegistry();

    public static synchronized PushNotifyStore getInstance() {
        if (instance == null) {
            instance = new PushNotifyStore();
            instance.registry.register(NotificationListenerManager.getInstance(), instance);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("pref_name_push_notify", Context.MODE_PRIVATE);
    }

    public synchronized JSONArray takePendingJson() {
        JSONArray json = NotificationInfo.toJsonArray(pending);
        pending.clear();
        return json;
    }

    public synchronized void updatePushNotify(String pkgName, boolean enable) {
        PrefsUtil.putValue(prefs(), pkgName, enable);
        if (!enable) {
            for (int i = pending.size() - 1; i >= 0; i--) {
                if (pending.get(i).packageName.equals(pkgName)) {
                    pending.remove(i);
                }
            }
        }
    }

    @Override
    public synchronized void onNotificationPosted(NotificationInfo info) {
        info.enabled = prefs().getBoolean(info.packageName, true);
        // NotificationInfo equals by package, so this keeps the newest per app
        pending.remove(info);
        if (info.enabled) {
            pending.add(info);
        }
    }

    @Override
    public synchronized void onNotificationRemoved(NotificationInfo info) {
        pending.remove(info);
    }
}
