/*
 * Keeps camera usage counters for opens, photos taken and GIFs made in a private preferences file.
 * A separate "new" counter rises with every counter update and can be reset by callers. start
 * subscribes to status and cache notifications, then seeds the counters once from existing photo
 * and GIF counts. The seeding is guarded in memory and by a stored flag, so it runs only once
 * across launches. stop cancels the subscriptions.
 */
package com.brivanix.kuaiya.web.ui.useRecord.stats;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PrefsUtil;
import app.resource.ResourceUtil;
import app.cache2.CacheManager;
import app.webshare.WebShareSdk;
import app.events.ui.StatusUiNotifier;
import app.data.TaskRegistry;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.camera.CameraActivity;
import com.brivanix.kuaiya.web.ui.gif.GifActivity;

import java.lang.ref.WeakReference;

public class CameraUseStats {
	private static CameraUseStats instance;
	/**
	 * Held weakly and reloaded from the application whenever it has been cleared, so every read
	 * and write goes through getPrefs.
	 */
	private WeakReference<SharedPreferences> prefsRef;

	private TaskRegistry tracker;
	private boolean calculated;

	/**
	 * Called once per counter update, whatever amount that update added.
	 */
	private void incrementNewCameraCount() {
		int newCameraCount = getNewCameraCount();
		PrefsUtil.putValue(getPrefs(), "pref_key_camera_new_added_num", newCameraCount + 1);
	}

	private void addGifCount(int count) {
		int num = getGifCount();
		PrefsUtil.putValue(getPrefs(), "pref_key_create_gif_num", num + count);
		incrementNewCameraCount();
	}

	private void incrementOpenCount() {
		int num = getOpenCount();
		PrefsUtil.putValue(getPrefs(), "pref_key_open_num", num + 1);
		incrementNewCameraCount();
	}

	private void addTakenCount(int count) {
		int num = getTakenCount();
		PrefsUtil.putValue(getPrefs(), "pref_key_taken_num", num + count);
		incrementNewCameraCount();
	}

	public static CameraUseStats getInstance() {
		if (instance == null) {
			synchronized (CameraUseStats.class) {
				if (instance == null) {
					instance = new CameraUseStats();
				}
			}
		}
		return instance;
	}

	private SharedPreferences getPrefs() {
		if (prefsRef == null || prefsRef.get() == null) {
			SharedPreferences prefs = WebShareSdk.getInstance().getApplication().getSharedPreferences("pref_name_remote_camera", Context.MODE_PRIVATE);
			prefsRef = new WeakReference<>(prefs);
		}
		return prefsRef.get();
	}

	private boolean hasCalculated() {
		return getPrefs().getBoolean("pref_key_has_calculate_num", false);
	}

	private void calculateOnce() {
		// The field stops repeat seeding within the process, and the stored flag stops it across
		// launches.
		if (calculated) {
			return;
		}
		calculated = true;
		if (hasCalculated()) {
			return;
		}
		// Example on a first run with 3 photos and 2 GIFs: opens 1, taken 3, GIFs 2, new 3. With 0
		// photos, opens stay 0, but addTakenCount(0) still raises the new counter, so new is 2.
		int openCount = CameraActivity.getRemotePhotoCount();
		int gifCount = GifActivity.getGifCount();
		// A positive photo count adds a single open, not one per photo.
		if (openCount > 0) {
			incrementOpenCount();
		}
		addTakenCount(openCount);
		addGifCount(gifCount);
		markCalculated();
	}

	private void registerListeners() {
		tracker = new TaskRegistry();

		tracker.register(StatusUiNotifier.getInstance(), new StatusUiNotifier.StatusUiListener() {
			@Override
			public void onVisible(boolean visible) {
				// Every visibility callback counts as one open, whether visible is true or false.
				incrementOpenCount();
			}

			@Override
			public void onProgress(int process, String path) {
				// Each progress callback adds one photo taken.
				addTakenCount(1);
			}
		});

		tracker.register(CacheManager.getInstance(), new CacheManager.CacheListener() {
			@Override
			public void clear() {
				// Each cache clear callback adds one GIF.
				addGifCount(1);
			}
		});
	}

	private void markCalculated() {
		PrefsUtil.putValue(getPrefs(), "pref_key_has_calculate_num", true);
	}

	public void resetNewCameraCount() {
		PrefsUtil.putValue(getPrefs(), "pref_key_camera_new_added_num", 0);
	}

	public int getNewCameraCount() {
		return getPrefs().getInt("pref_key_camera_new_added_num", 0);
	}

	public int getGifCount() {
		return getPrefs().getInt("pref_key_create_gif_num", 0);
	}

	public int getGifColor() {
		return ResourceUtil.getColor(R.color.piechart_camera_gif);
	}

	public int getOpenCount() {
		return getPrefs().getInt("pref_key_open_num", 0);
	}

	public int getOpenColor() {
		return ResourceUtil.getColor(R.color.piechart_camera_open);
	}

	public int getTakenCount() {
		return getPrefs().getInt("pref_key_taken_num", 0);
	}

	public int getTakenColor() {
		return ResourceUtil.getColor(R.color.piechart_camera_taken);
	}

	public void calculate() {
		calculateOnce();
	}

	public void start() {
		// Listeners are registered before seeding runs.
		registerListeners();
		calculate();
	}

	public void stop() {
		try {
			if (tracker != null) {
				// Errors from cancelling are caught and printed, so stop does not throw.
				tracker.cancelAll();
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}
}
