/*
 * Collects the files in the "Facebook" subfolder of six shared storage folders (DCIM, Pictures,
 * Movies, Music, Documents and Downloads) into one newest-first list. getInstance creates the
 * single instance on first use and calls refreshPaths on every call. As a result, getFiles always
 * reads paths worked out from the current storage location. getFiles merges the six
 * listVisibleFiles sets into the first one, which already orders by the newest-first comparator,
 * so every added file lands in that order. A folder that is missing or empty adds nothing.
 */
package app.cache.dirs;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

public class FacebookDirs {
	private String dcimPath, picturesPath, moviesPath, musicPath, documentsPath, downloadsPath;

	private static FacebookDirs instance = null;

	private FacebookDirs() {}

	/**
	 * Called again on every use, so each caller gets paths rebuilt from Environment, never ones
	 * kept from an earlier storage state.
	 */
	public static FacebookDirs getInstance() {
		if (instance == null) synchronized (FacebookDirs.class) {
			if (instance == null) instance = new FacebookDirs();
		}
		instance.refreshPaths();
		return instance;
	}

	public ArrayList<File> getFiles() {
		// The first set is mutable and owns the newest-first comparator, so the later addAll calls
		// keep the whole result in modification order before it is copied into a list.
		TreeSet<File> files = FileUtils.listVisibleFiles(dcimPath);
		files.addAll(FileUtils.listVisibleFiles(picturesPath));
		files.addAll(FileUtils.listVisibleFiles(moviesPath));
		files.addAll(FileUtils.listVisibleFiles(musicPath));
		files.addAll(FileUtils.listVisibleFiles(documentsPath));
		files.addAll(FileUtils.listVisibleFiles(downloadsPath));
		return new ArrayList<File>(files);
	}

	public void refreshPaths() {
		final String	internal = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
									.getAbsolutePath();
		dcimPath = internal + File.separator + "Facebook";
		picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "Facebook";
		moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + "Facebook";
		musicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "Facebook";
		documentsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "Facebook";
		downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "Facebook";
	}
}
