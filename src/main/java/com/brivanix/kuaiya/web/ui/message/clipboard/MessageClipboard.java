/*
 * Keeps the message clipboard as one JSON array string in a private SharedPreferences file, under
 * key_clipboard_array. Every read parses that whole string, and every change rewrites it. Each
 * save also stamps key_for_update and schedules a handler that copies three preference keys into a
 * backup file. load() restores from that file once, only while the preferences hold no messages,
 * and then adds the welcome tips if they have not been added. A preference listener forwards each
 * change of the array key to ClipboardNotifier. Sending goes through RemoteControlManager, and
 * only while the share session has shared paths.
 */
package com.brivanix.kuaiya.web.ui.message.clipboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import app.env.TaskExecutor;
import app.handler.throttle.DebounceHandler;
import app.resource.ResourceUtil;
import app.toast.ToastUtils;
import app.share.session.ShareSession;
import app.remote.control.RemoteControlManager;
import app.storage.PathManager;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.link.LinkActivity;
import com.brivanix.kuaiya.web.ui.message.model.DmMessage;
import com.brivanix.kuaiya.web.ui.useRecord.stats.MessageRecordStore;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;

import app.cache.dirs.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageClipboard {

    /**
     * Backup file named "data" under the base path. restoreFromFile reads it and SaveHandler
     * writes it.
     */
    private final String filePath;
    private final SharedPreferences prefs;
    /**
     * Kept so unregisterListener can remove the same object; it is nulled afterwards, so a second
     * unregister call does nothing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    private static MessageClipboard instance;
    private DebounceHandler<MessageClipboard> saveHandler;

    /**
     * Set by load() before restoring, so restoreFromFile runs at most once per instance.
     */
    private boolean loaded;

    private MessageClipboard() {
        filePath = PathManager.getInstance().getBasePath() + File.separator + "data";
        prefs = ActivityTracker.getApplication().getSharedPreferences("DmClipBoardPref", Context.MODE_PRIVATE);
        // The listener is called for changes to any key in this file, and only key_clipboard_array
        // triggers a notification. Because saveMessages always writes that key, every add, remove
        // or replace notifies listeners.
        prefs.registerOnSharedPreferenceChangeListener(prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (key.equals("key_clipboard_array")) {
                    ClipboardNotifier.getInstance().notifyChanged();
                }
            }
        });
        // saveMessages calls saveHandler.scheduleRun, so the handler must exist before anything is
        // saved; creating it here guarantees that.
        initSaveHandler();
    }

    /**
     * Writes seven tip messages only while the tip flag is false, then sets the flag so this runs
     * only once. saveMessages stores this list as the whole array, so any messages held under
     * key_clipboard_array at that moment are replaced.
     */
    private void addWelcomeTips() {
        if (!isTipsAdded()) {
            ArrayList<DmMessage> messages = new ArrayList<>();
            messages.add(createTipMessage(R.string.message_tip_1, 3));
            messages.add(createTipMessage(R.string.message_tip_2, 2));
            messages.add(createTipMessage(R.string.message_tip_3, 3));
            messages.add(createTipMessage(R.string.message_tip_4, 4));
            messages.add(createTipMessage(R.string.message_tip_5, 2));
            messages.add(createTipMessage(R.string.message_tip_6, 2));
            messages.add(createTipMessage(R.string.message_tip_7, 2));

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("key_add_tip_v1.5", true);
            editor.putLong("key_for_update", System.currentTimeMillis());
            editor.apply();
            saveMessages(messages);
        }
    }

    private DmMessage createTipMessage(int strId, int messageType) {
        return new DmMessage(messageType, ResourceUtil.getString(strId), true);
    }

    /**
     * Lazily creates the single instance. Its constructor registers the preference listener and
     * starts the save thread, so both happen once for the instance.
     */
    public static MessageClipboard getInstance() {
        if (instance == null) {
            synchronized (MessageClipboard.class) {
                if (instance == null) {
                    instance = new MessageClipboard();
                }
            }
        }
        return instance;
    }

    /**
     * Parses the stored array again on each call and counts the messages whose getMSendSuccess is
     * false.
     */
    private int countUnsent() {
        int count = 0;
        ArrayList<DmMessage> dmMessages = loadMessages();
        for (DmMessage message : dmMessages) {
            if (!message.getMSendSuccess()) {
                count++;
            }
        }
        return count;
    }

    private boolean isTipsAdded() {
        return prefs.getBoolean("key_add_tip_v1.5", false);
    }

    public void addMessage(DmMessage newMessage) {
        // This is a read-modify-write of the whole array. The new message goes at the end, so the
        // stored order is insertion order.
        ArrayList<DmMessage> messages = loadMessages();
        messages.add(newMessage);
        saveMessages(messages);
    }

    public void removeMessage(DmMessage message) {
        ArrayList<DmMessage> messages = new ArrayList<>();
        messages.add(message);
        removeMessages(messages);
    }

    /**
     * ArrayList.remove(Object) drops only the first stored element equal to the given one. So each
     * entry of list removes at most one stored copy, and entries that are not found are ignored.
     */
    public void removeMessages(List<DmMessage> list) {
        ArrayList<DmMessage> dmMessages = loadMessages();
        for (DmMessage message : list) {
            dmMessages.remove(message);
        }
        saveMessages(dmMessages);
    }

    private void saveMessages(List<DmMessage> list) {
        JSONArray jsonArray = new JSONArray();
        for (DmMessage message : list) {
            jsonArray.put(message.toJson());
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // An empty list is stored as "[]".
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_clipboard_array", jsonArray.toString());
        editor.putLong("key_for_update", System.currentTimeMillis());
        editor.apply();

        // The handler's delay was set to 3000 ms in initSaveHandler. The backup file is written
        // later from whatever the preferences hold at that time.
        saveHandler.scheduleRun();
    }

    public boolean hasUnread() {
        return prefs.getBoolean("pref_key_has_unread_message", false);
    }

    public void setHasUnread(boolean hasUnread) {
        prefs.edit().putBoolean("pref_key_has_unread_message", hasUnread).apply();
    }

    /**
     * A missing or empty value yields an empty list. If the string is not a JSON array, the
     * JSONArray constructor throws before anything is added, so an empty list is returned too.
     */
    public ArrayList<DmMessage> loadMessages() {
        String saved = prefs.getString("key_clipboard_array", "");
        ArrayList<DmMessage> messages = new ArrayList<>();

        if (!TextUtils.isEmpty(saved)) {
            try {
                JSONArray jsonArray = new JSONArray(saved);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    DmMessage message = DmMessage.Companion.fromJson(jsonObject);
                    messages.add(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return messages;
    }

    public boolean hasPendingNotice() {
        // True when at least one stored message is unsent or the unread flag is set. For example,
        // two unsent messages give a count of 2, which returns true even if the unread flag is
        // false.
        return getInstance().countUnsent() > 0 || getInstance().hasUnread();
    }

    // Restores the preferences from the backup file when no messages are stored yet.
    private void restoreFromFile() {
        // Three cases. With no backup file, only the tips are added. When the preferences already
        // hold messages, nothing is changed and no tips are added. Otherwise the three keys are
        // copied from the file, and then the tips are added if needed.
        File file = new File(filePath);
        if (!file.exists()) {
            addWelcomeTips();
            return;
        }
        if (loadMessages().size() > 0) {
            return;
        }
        // If the file text is not a JSON object, the exception is caught, nothing is copied, and
        // the welcome tips are still added below.
        String json = FileUtils.readString(file);
        try {
            JSONObject jsonObject = new JSONObject(json);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("key_add_tip_v1.5", jsonObject.optBoolean("key_add_tip_v1.5"));
            editor.putString("key_clipboard_array", jsonObject.optString("key_clipboard_array"));
            // The opt calls fall back to false, "" and 0 for keys the file lacks.
            editor.putLong("key_for_update", jsonObject.optLong("key_for_update"));
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Because apply() updates memory at once, isTipsAdded sees a flag restored just above. For
        // example, a backup holding true for key_add_tip_v1.5 keeps the restored array and adds no
        // tips.
        addWelcomeTips();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        if (!loaded) {
            // The flag is set before restoring, so a repeated call returns immediately even if the
            // restore fails.
            this.loaded = true;
            restoreFromFile();
        }
    }

    // Writes the stored preferences to the backup file on a worker thread.
    private static class SaveHandler extends DebounceHandler<MessageClipboard> {

        @Override
        public void performRun() {
            // When no target is returned, nothing is written.
            final MessageClipboard clipboard = getTarget();
            if (isNull(clipboard)) return;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The preferences are read on the executor thread when the task runs, so the
                    // file gets the latest values and not those at scheduling time. A missing
                    // key_for_update is written as the current time.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("key_add_tip_v1.5", clipboard.prefs.getBoolean("key_add_tip_v1.5", false));
                        jsonObject.put("key_clipboard_array", clipboard.prefs.getString("key_clipboard_array", ""));
                        jsonObject.put("key_for_update", clipboard.prefs.getLong("key_for_update", System.currentTimeMillis()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If a put fails, the object written so far is still saved, with the keys that
                    // were added before the failure.
                    String writeJSON = jsonObject.toString();
                    FileUtils.writeString(new File(clipboard.filePath), writeJSON);
                }
            });
        }

        private SaveHandler(MessageClipboard object, int delayMillis, Looper looper) {
            super(object, delayMillis, looper);
        }

        private boolean isNull(MessageClipboard clipboard) {
            return clipboard == null;
        }
    }

    public void initSaveHandler() {
        // Each call starts a new thread and replaces saveHandler. The handler processes its
        // scheduled runs on that thread's looper.
        HandlerThread handlerThread = new HandlerThread("WebShareMessage");
        handlerThread.start();
        saveHandler = new SaveHandler(this, 3000, handlerThread.getLooper());
    }

    // Opens the link screen when there is no active session; returns true if it did.
    public static boolean startLinkIfConnected(BaseActivity activity) {
        // Having shared paths counts as connected here, so the caller goes on without opening the
        // link screen.
        if (ShareSession.getInstance().hasSharedPaths()) {
            return false;
        }
        LinkActivity.launch(activity);
        return true;
    }

    public boolean sendMessage(DmMessage message) {
        // Only the message content is sent, as a one-element array; the stored message itself is
        // not changed here.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(message.getMContent());
        return sendMessages(jsonArray);
    }

    /**
     * Returns true only when the session has shared paths and channel 3 is open. In that case the
     * send count grows by the array length, for example by 1 from sendMessage. A closed channel
     * shows a toast and returns false.
     */
    public boolean sendMessages(JSONArray jsonArray) {
        if (!ShareSession.getInstance().hasSharedPaths()) {
            return false;
        }
        if (RemoteControlManager.getInstance().isChannelOpen(3)) {
            String jsonStr = jsonArray.toString();
            if (!TextUtils.isEmpty(jsonStr)) {
                RemoteControlManager.getInstance().sendClipboard(jsonStr);
            }
            MessageRecordStore.getInstance().addCount(2, jsonArray.length());
            return true;
        } else {
            ToastUtils.showResToast(R.string.message_sendtext_browser_not_supported);
        }
        return false;
    }

    /**
     * Stops forwarding preference changes to ClipboardNotifier. Saves still go on writing
     * preferences and scheduling the backup.
     */
    public void unregisterListener() {
        if (prefListener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
            prefListener = null;
        }
    }

    /**
     * This is a removal followed by an append. The replacement moves to the end of the list, and
     * each of the two saves triggers its own notification and backup scheduling.
     */
    public void replaceMessage(DmMessage message, DmMessage dmMessage) {
        removeMessage(message);
        addMessage(dmMessage);
    }
}
