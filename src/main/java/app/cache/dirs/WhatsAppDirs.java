/*
 * Collects WhatsApp media from the Media folder's image, video, document, audio and animated GIF
 * subfolders into one newest-first list. getInstance calls refreshPaths on every call, which also
 * clears the cached list. getFiles therefore fills the cache on its first call after getInstance
 * and reuses it on later calls through the same reference.
 */
package app.cache.dirs;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

public class WhatsAppDirs {
	private String imagesPath = "", videoPath = "", audioPath = "", otherPath = "";
	private String documentsPath = "", animatedGifsPath = "";

	private static WhatsAppDirs instance = null;
	/**
	 * Once filled, this cache is reused on later calls until getInstance refreshes the
	 * paths.
	 */
	private TreeSet<File> cachedFiles;

	private WhatsAppDirs() {
	}

	public static WhatsAppDirs getInstance() {
		if (instance == null) {
			synchronized (WhatsAppDirs.class) {
				if (instance == null) {
					instance = new WhatsAppDirs();
				}
			}
		}
		instance.refreshPaths();
		return instance;
	}

	public ArrayList<File> getFiles() {
		TreeSet<File> files = cachedFiles;
		// An empty cache is not reused, so a scan that found nothing is run again on the next
		// call.
		if (files != null && files.size() > 0)
			return new ArrayList<File>(cachedFiles);
		files = FileUtils.listVisibleFiles(imagesPath);
		files.addAll(FileUtils.listVisibleFiles(videoPath));
		files.addAll(FileUtils.listVisibleFiles(documentsPath));
		files.addAll(FileUtils.listVisibleFiles(audioPath));
		files.addAll(FileUtils.listVisibleFiles(animatedGifsPath));
		files.addAll(FileUtils.listVisibleFiles(otherPath));
		cachedFiles = files;
		// A copy is handed out, so callers cannot change the cached set.
		return new ArrayList<File>(cachedFiles);
	}

	public void refreshPaths() {
		final String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
		String media = internal + File.separator + "WhatsApp/Media";
		// Cleared here so a new path set is never served with files listed under the old one.
		cachedFiles = null;
		audioPath = media + File.separator + "WhatsApp Audio";
		documentsPath = media + File.separator + "WhatsApp Documents";
		animatedGifsPath = media + File.separator + "WhatsApp Animated Gifs";
		imagesPath = media + File.separator + "WhatsApp Images";
		videoPath = media + File.separator + "WhatsApp Video";
	}
}
