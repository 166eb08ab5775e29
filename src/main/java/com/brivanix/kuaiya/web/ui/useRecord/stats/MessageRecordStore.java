/*
 * Keeps persistent message counts in the "DmClipBoardPref" SharedPreferences, in three buckets
 * keyed 2, 3 and 4 that getPrefKey maps to pref keys. start registers a text listener that adds
 * one to bucket 4 or 3 for each text, then runs a one-time count of the messages held by
 * MessageClipboard; stop cancels that listener. Each addCount call also adds one to a separate
 * new-added counter, which stays until resetNewAddedNum sets it to zero.
 */
package com.brivanix.kuaiya.web.ui.useRecord.stats;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.TaskRegistry;
import app.webshare.WebShareSdk;
import app.events.ui.TextNotifier;
import app.share.session.ShareSession;
import app.prefs.PrefsUtil;
import app.resource.ResourceUtil;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.message.clipboard.MessageClipboard;
import com.brivanix.kuaiya.web.ui.message.model.DmMessage;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageRecordStore {

    private static MessageRecordStore instance;
    private TaskRegistry messageObserver;
    /**
     * Held weakly; getPrefs fetches the preferences again whenever this is unset or has been
     * cleared.
     */
    private WeakReference<SharedPreferences> prefs;
    /**
     * In-memory guard, so the scan runs at most once per process; the persisted flag read by
     * hasCalculatedCount stops it across launches.
     */
    private boolean counted;

    private void incrementNewAddedNum() {
        int num = getNewAddedNum();
        PrefsUtil.putValue(getPrefs(), "pref_key_message_new_added_num", num + 1);
    }

    public static MessageRecordStore getInstance() {
        if (instance == null) {
            synchronized (MessageRecordStore.class) {
                if (instance == null) {
                    instance = new MessageRecordStore();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        if (prefs == null || prefs.get() == null) {
            SharedPreferences tempPrefs = WebShareSdk.getInstance().getApplication().
                    getSharedPreferences("DmClipBoardPref", Context.MODE_PRIVATE);
            prefs = new WeakReference<>(tempPrefs);
        }
        return prefs.get();
    }

    private boolean hasCalculatedCount() {
        return getPrefs().getBoolean("pref_key_has_calculate_message_num", false);
    }

    private void registerObserver() {
        messageObserver = new TaskRegistry();
        messageObserver.register(TextNotifier.getInstance(), new TextNotifier.TextListener() {
            @Override
            public void onText(String text) {
                // 4: received from a phone, 3: received from a PC
                int pos = ShareSession.getInstance().isPhoneClient() ? 4 : 3;
                // Counts one per text, so each listener call also raises the new-added counter by
                // one.
                getInstance().addCount(pos, 1);
            }
        });
    }

    private void countExistingMessages() {
        // counted is set before the persisted check, so every later call in this process returns
        // at once, whatever the persisted flag says.
        if (counted) return;
        counted = true;
        if (hasCalculatedCount()) return;
        int sendCount = 0;
        int receivePcCount = 0;
        int receivePhoneCount = 0;
        List<DmMessage> messages = MessageClipboard.getInstance().loadMessages();
        // The checks are exclusive and in this order, so a message sent by this phone is never counted
        // as received; a message matching none is skipped.
        for (DmMessage message : messages) {
            if (message.isIncoming()) {
                sendCount++;
            } else if (message.isOutgoing()) {
                receivePcCount++;
            } else if (message.isSystem()) {
                receivePhoneCount++;
            }
        }
        // Empty buckets are skipped, so they add no new-added bump. For example, 5 messages in the
        // first bucket give addCount(2, 5), which adds 5 to that bucket and 1 to the new-added
        // counter.
        if (sendCount > 0) {
            addCount(2, sendCount);
        }
        if (receivePcCount > 0) {
            addCount(3, receivePcCount);
        }
        if (receivePhoneCount > 0) {
            addCount(4, receivePhoneCount);
        }

        // The flag is written only after all three buckets are updated; if loading throws first,
        // the flag stays unset and counted stops any retry until the next process.
        markCalculated();
    }

    private void markCalculated() {
        PrefsUtil.putValue(getPrefs(), "pref_key_has_calculate_message_num", Boolean.TRUE);
    }

    public void addCount(int keyNum, int num) {
        String pre_key = getPrefKey(keyNum);
        int count = getPrefs().getInt(pre_key, 0);
        PrefsUtil.putValue(getPrefs(), pre_key, count + num);
        // The new-added counter grows by one per call, not by num.
        incrementNewAddedNum();
    }

    public void resetNewAddedNum() {
        PrefsUtil.putValue(getPrefs(), "pref_key_message_new_added_num", 0);
    }

    public int getTotalCount() {
        // The total covers only the three buckets 2, 3 and 4.
        return getCount(2) + getCount(3) + getCount(4);
    }

    public int getNewAddedNum() {
        return getPrefs().getInt("pref_key_message_new_added_num", 0);
    }

    public int getCount(int keyNum) {
        String pre_key = getPrefKey(keyNum);
        return getPrefs().getInt(pre_key, 0);
    }

    private String getPrefKey(int keyNum) {
        String pre_key = "";
        if (keyNum == 2) {
            pre_key = "pref_key_num_send";
        } else if (keyNum == 3) {
            pre_key = "pref_key_num_receive_pc";
        } else if (keyNum == 4) {
            pre_key = "pref_key_num_receive_phone";
        }
        return pre_key;
    }

    public int getColor(int keyNum) {
        int color = 0;
        if (keyNum == 2) {
            color = R.color.piechart_message_send;
        } else if (keyNum == 3) {
            color = R.color.piechart_message_receive_pc;
        } else if (keyNum == 4) {
            color = R.color.piechart_message_receive_phone;
        }
        return ResourceUtil.getColor(color);
    }

    public void calculate() {
        countExistingMessages();
    }

    public void start() {
        registerObserver();
        calculate();
    }

    public void stop() {
        try {
            if (messageObserver != null) {
                // Anything thrown while cancelling, Errors included, is printed and swallowed, so
                // stop never throws.
                messageObserver.cancelAll();
            }
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }

}
