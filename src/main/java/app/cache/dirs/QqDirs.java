/*
 * Collects QQ images, short videos and received files from the Tencent folder on external storage
 * into one newest-first list. getInstance rebuilds the paths on every call, and getFiles merges
 * the three folders' visible files.
 */
package app.cache.dirs;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

public class QqDirs {
	private String 	qqImagesPath = "", shortVideoPath = "", qqFilePath = "";

	private static QqDirs instance = null;

	private QqDirs() {}

	public static QqDirs getInstance() {
		if (instance == null) synchronized (QqDirs.class) {
			if (instance == null) instance = new QqDirs();
		}
		instance.refreshPaths();
		return instance;
	}

	public ArrayList<File> getFiles() {
		TreeSet<File> files = FileUtils.listVisibleFiles(qqImagesPath);
		files.addAll(FileUtils.listVisibleFiles(shortVideoPath));
		files.addAll(FileUtils.listVisibleFiles(qqFilePath));
		return new ArrayList<File>(files);
	}

	public void refreshPaths() {
		final String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
		String		tencent = internal + File.separator + "Tencent";
		// "Tencent" is used when it exists; otherwise the lowercase name is used without a further
		// check, and a missing folder then lists nothing.
		if (!new File(tencent).exists()) {
			tencent = internal + File.separator + "tencent";
		}
		qqImagesPath = tencent + "/QQ_Images";
		shortVideoPath = tencent + "/MobileQQ/shortvideo";
		qqFilePath = tencent + "/QQfile_recv";
	}
}
