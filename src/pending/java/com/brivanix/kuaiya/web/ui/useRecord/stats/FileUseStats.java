package com.brivanix.kuaiya.web.ui.useRecord.stats;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PrefsUtil;
import app.resource.ResourceUtil;
import app.filescan.util.FileTypeResolver;
import c.a.a.a.b.j0.inbox.InboxManager;
import app.events.ui.MediaNotifier;
import app.data.TaskRegistry;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.filecategory.FileCategories;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.io.File;
import java.lang.ref.WeakReference;

public class FileUseStats {
	private static FileUseStats instance;
	private WeakReference<SharedPreferences> prefsRef;

	private TaskRegistry tracker;
	private boolean calculated;

	private void incrementNewInboxCount() {
		int newInboxCount = getNewInboxCount();
		PrefsUtil.putValue(getPrefs(), "pref_key_inbox_new_added_num", newInboxCount + 1);
	}

	private void incrementFileCount(int category) {
		String key = getFileCountKey(category);
		int i = getPrefs().getInt(key, 0);
		PrefsUtil.putValue(getPrefs(), key, i + 1);
	}

	public static FileUseStats getInstance() {
		if (instance == null) {
			// The lock is FileCategories.class, not this class.
			synchronized (FileCategories.class) {
				if (instance == null) {
					instance = new FileUseStats();
				}
			}
		}
		return instance;
	}

	private SharedPreferences getPrefs() {
		if (prefsRef == null || prefsRef.get() == null) {
			SharedPreferences prefs = ActivityTracker.getApplication().getSharedPreferences("pref_name_receivefile", Context.MODE_PRIVATE);
			prefsRef = new WeakReference<>(prefs);
		}
		return prefsRef.get();
	}

	private boolean hasCalculatedFiles() {
		return getPrefs().getBoolean("pref_key_has_calculate_file_num", false);
	}

	private void registerFileListener() {
		tracker = new TaskRegistry();
		tracker.register(MediaNotifier.getInstance(), new MediaNotifier.MediaListener() {
			@Override
			public void onFile(File file) {
				// Each file received updates both its category count and the new-inbox count.
				int category = FileTypeResolver.categoryOf(file);
				incrementFileCount(category);
				incrementNewInboxCount();
			}
		});
	}

	/**
	 * This is a one-time seed of each category count from the inbox. The stored flag prevents it
	 * from overwriting counts accumulated later by the listener.
	 */
	private void calculateFileCounts() {
		if (calculated) {
			return;
		}
		calculated = true;
		if (hasCalculatedFiles()) {
			return;
		}
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("pref_key_num_image", InboxManager.getInstance().countFiles(1));
		editor.putInt("pref_key_num_audio", InboxManager.getInstance().countFiles(2));
		editor.putInt("pref_key_num_video", InboxManager.getInstance().countFiles(3));
		editor.putInt("pref_key_num_apk", InboxManager.getInstance().countFiles(6));
		editor.putInt("pref_key_num_document", InboxManager.getInstance().countFiles(4));
		editor.putInt("pref_key_num_zip", InboxManager.getInstance().countFiles(5));
		editor.putInt("pref_key_num_other", InboxManager.getInstance().countFiles(7));
		// The counts are written in one editor batch before the calculated flag is set.
		PrefsUtil.applyEditor(editor);
		markFilesCalculated();
	}

	private void markFilesCalculated() {
		PrefsUtil.putValue(getPrefs(), "pref_key_has_calculate_file_num", true);
	}

	public void resetNewInboxCount() {
		PrefsUtil.putValue(getPrefs(), "pref_key_inbox_new_added_num", 0);
	}

	/**
	 * Sums the seven category counts 1 through 7, the same categories seeded in
	 * calculateFileCounts.
	 */
	public int getTotalFileCount() {
		return getFileCount(1) +
				getFileCount(2) +
				getFileCount(3) +
				getFileCount(6) +
				getFileCount(4) +
				getFileCount(5) +
				getFileCount(7);
	}

	public int getNewInboxCount() {
		return getPrefs().getInt("pref_key_inbox_new_added_num", 0);
	}

	public int getFileCount(int category) {
		String key = getFileCountKey(category);
		return getPrefs().getInt(key, 0);
	}

	/**
	 * A category outside 1 to 7 leaves id at 0 before the color lookup.
	 */
	public int getFileColor(int category) {
		int id = 0;
		switch (category) {
			case 1: {
				id = R.color.piechart_image;
				break;
			}
			case 2: {
				id = R.color.piechart_audio;
				break;
			}
			case 3: {
				id = R.color.piechart_video;
				break;
			}
			case 4: {
				id = R.color.piechart_document;
				break;
			}
			case 5: {
				id = R.color.piechart_zip;
				break;
			}
			case 6: {
				id = R.color.piechart_apk;
				break;
			}
			case 7: {
				id = R.color.piechart_other;
				break;
			}
		}
		return ResourceUtil.getColor(id);
	}

	public void calculate() {
		calculateFileCounts();
	}

	public void start() {
		registerFileListener();
		calculate();
	}

	public void stop() {
		try {
			if (tracker != null) {
				tracker.cancelAll();
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * A category outside 1 to 7 maps to the empty key, so it is counted under "".
	 */
	private String getFileCountKey(int category) {
		String key = "";
		switch (category) {
			case 1: {
				key = "pref_key_num_image";
				break;
			}
			case 2: {
				key = "pref_key_num_audio";
				break;
			}
			case 3: {
				key = "pref_key_num_video";
				break;
			}
			case 4: {
				key = "pref_key_num_document";
				break;
			}
			case 5: {
				key = "pref_key_num_zip";
				break;
			}
			case 6: {
				key = "pref_key_num_apk";
				break;
			}
			case 7: {
				key = "pref_key_num_other";
				break;
			}
		}
		return key;
	}
}
