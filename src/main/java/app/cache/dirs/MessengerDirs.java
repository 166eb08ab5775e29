/*
 * Collects the files in the "Messenger" subfolder of the DCIM, Pictures, Movies, Music, Documents
 * and Downloads shared folders into one newest-first list. getInstance calls refreshPaths on every
 * call, so paths are rebuilt before each use, and getFiles lists each folder's visible regular
 * files and merges them.
 */
package app.cache.dirs;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

public class MessengerDirs {
	private String dcimPath, picturesPath, moviesPath, musicPath, documentsPath,downloadsPath;
	private static MessengerDirs instance = null;

	private MessengerDirs() {}

	public static MessengerDirs getInstance() {
		if (instance == null) synchronized (MessengerDirs.class) {
			if (instance == null) instance = new MessengerDirs();
		}
		instance.refreshPaths();
		return instance;
	}

	/**
	 * All six sets share the newest-first comparator, so the merged result keeps that order; a
	 * missing folder adds nothing.
	 */
	public ArrayList<File> getFiles() {
		TreeSet<File> files = FileUtils.listVisibleFiles(dcimPath);
		files.addAll(FileUtils.listVisibleFiles(picturesPath));
		files.addAll(FileUtils.listVisibleFiles(moviesPath));
		files.addAll(FileUtils.listVisibleFiles(musicPath));
		files.addAll(FileUtils.listVisibleFiles(documentsPath));
		files.addAll(FileUtils.listVisibleFiles(downloadsPath));
		return new ArrayList<File>(files);
	}

	/**
	 * Each path is a shared storage folder from Environment with "Messenger" appended, rebuilt on
	 * each call.
	 */
	public void refreshPaths() {
		final String	internal = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
									.getAbsolutePath();
		dcimPath = internal + File.separator + "Messenger";
		picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "Messenger";
		moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + "Messenger";
		musicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "Messenger";
		documentsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "Messenger";
		downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "Messenger";
	}
}
