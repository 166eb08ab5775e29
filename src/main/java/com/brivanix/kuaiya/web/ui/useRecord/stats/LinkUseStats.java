/*
 * Counts connections by link type in a private preferences file, along with a "new" counter. The
 * four types are WLAN, Wi-Fi Direct, Wi-Fi hotspot and 4G. startListening subscribes to toggle
 * notifications, and each enable records one use of the share session's current connection type.
 * stop cancels the subscription. Unlike the camera and file counters, there is no seeding from
 * existing data.
 */
package com.brivanix.kuaiya.web.ui.useRecord.stats;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PrefsUtil;
import app.resource.ResourceUtil;
import app.share.session.ShareSession;
import app.events.toggle.ToggleNotifier;
import app.data.TaskRegistry;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.lang.ref.WeakReference;

public class LinkUseStats {
	private static LinkUseStats instance;
	private WeakReference<SharedPreferences> prefsRef;

	private TaskRegistry tracker;

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private LinkUseStats() {

	}

	private void incrementNewLinkCount() {
		int linkNewCount = getNewLinkCount();
		PrefsUtil.putValue(getPrefs(), "pref_key_link_new_added_num", linkNewCount + 1);
	}

	private void incrementLinkCount(int type) {
		String key = getLinkCountKey(type);
		int i = getPrefs().getInt(key, 0);
		PrefsUtil.putValue(getPrefs(), key, i + 1);
	}

	public static LinkUseStats getInstance() {
		if (instance == null) {
			synchronized (LinkUseStats.class) {
				if (instance == null) {
					instance = new LinkUseStats();
				}
			}
		}
		return instance;
	}

	private SharedPreferences getPrefs() {
		if (prefsRef == null || prefsRef.get() == null) {
			SharedPreferences prefs = ActivityTracker.getApplication().getSharedPreferences("pref_name_linkfragment", Context.MODE_PRIVATE);
			prefsRef = new WeakReference<>(prefs);
		}
		return prefsRef.get();
	}

	public void recordLinkUse() {
		// The type is read at the moment of the call. For example, type 2 raises
		// pref_key_num_wifi_direct and the new counter by one each.
		int type = ShareSession.getInstance().getConnectionType();
		incrementLinkCount(type);
		incrementNewLinkCount();
	}


	public void resetNewLinkCount() {
		PrefsUtil.putValue(getPrefs(), "pref_key_link_new_added_num", 0);
	}

	public int getTotalLinkCount() {
		// Sums types 1 to 4; a type outside that range is stored under an empty key and left out.
		return getLinkCount(1) +
				getLinkCount(2) +
				getLinkCount(3) +
				getLinkCount(4);
	}

	public int getNewLinkCount() {
		return getPrefs().getInt("pref_key_link_new_added_num", 0);
	}

	public int getLinkCount(int type) {
		String key = getLinkCountKey(type);
		return getPrefs().getInt(key, 0);
	}

	public int getLinkColor(int type) {
		int id = 0;
		switch (type) {
			case 1: {
				id = R.color.piechart_link_wlan;
				break;
			}
			case 2: {
				id = R.color.piechart_link_wifidirect;
				break;
			}
			case 3: {
				id = R.color.piechart_link_wifiap;
				break;
			}
			case 4: {
				id = R.color.piechart_link_4g;
				break;
			}
		}

		return ResourceUtil.getColor(id);
	}

	public void startListening() {
		tracker = new TaskRegistry();
		tracker.register(ToggleNotifier.getInstance(), new ToggleNotifier.ToggleListener() {
			@Override
			public void onEnabled(boolean enabled) {
				// Only enable events count; disable events are ignored.
				if (enabled) {
					recordLinkUse();
				}
			}
		});
	}

	public void stop() {
		try {
			// Null until startListening runs, so stop before it does nothing.
			if (tracker != null) {
				tracker.cancelAll();
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	private String getLinkCountKey(int type) {
		String key = "";
		switch (type) {
			case 1: {
				key = "pref_key_num_wlan";
				break;
			}
			case 2: {
				key = "pref_key_num_wifi_direct";
				break;
			}
			case 3: {
				key = "pref_key_num_wifi_ap";
				break;
			}
			case 4: {
				key = "pref_key_num_4g";
				break;
			}
		}
		return key;
	}
}
