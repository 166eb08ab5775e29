package app.push.notify;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;
import app.data.TaskRegistry;

import com.brivanix.kuaiya.ws.component.listen_notification.NotificationInfo;
import com.brivanix.kuaiya.ws.component.listen_notification.NotificationListenerManager;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Keeps the phone's notifications until the web page polls for them: the latest one of each app,
 * marked with whether the user lets that app's notifications through.
 */
public class PushNotifyStore {
    private static PushNotifyStore instance;
    private final ArrayList<NotificationInfo> pending = new ArrayList<>();
    private final TaskRegistry registry = new TaskRegistry();

    private PushNotifyStore() {
        registry.register(NotificationListenerManager.getInstance(), new NotificationListenerManager.NotificationListener() {
            @Override
            public void onNotificationPosted(NotificationInfo info) {
                add(info);
            }

            @Override
            public void onNotificationRemoved(NotificationInfo info) {
            }
        });
    }

    public static synchronized PushNotifyStore getInstance() {
        if (instance == null) {
            instance = new PushNotifyStore();
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("pref_name_push_notify", Context.MODE_PRIVATE);
    }

    private synchronized void add(NotificationInfo info) {
        if (info == null) {
            return;
        }
        info.enabled = getPrefs().getBoolean(info.packageName, true);
        // one entry per app (NotificationInfo equality is by package): the newest replaces it
        pending.remove(info);
        pending.add(info);
    }

    public synchronized JSONArray takePendingJson() {
        JSONArray array = NotificationInfo.toJsonArray(pending);
        pending.clear();
        return array;
    }

    public void updatePushNotify(String packageName, boolean enable) {
        getPrefs().edit().putBoolean(packageName, enable).apply();
    }
}
