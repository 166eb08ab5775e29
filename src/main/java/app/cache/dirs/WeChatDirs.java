/*
 * Collects WeChat media from the Tencent folder: the WeiXin and Download folders, plus a video
 * folder found under a 32-character subfolder of MicroMsg. getInstance rebuilds every path before
 * returning, and getFiles merges the three sources into one newest-first list.
 */
package app.cache.dirs;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.TreeSet;

public class WeChatDirs {
	private String weixinPath = "", videoPath = "", downloadPath = "";
	private File microMsgDir = null;

	private static WeChatDirs instance = null;

	private WeChatDirs() {}

	public static WeChatDirs getInstance() {
		if (instance == null) {
			synchronized (WeChatDirs.class) {
				if (instance == null) instance = new WeChatDirs();
			}
		}
		instance.refreshPaths();
		return instance;
	}

	public ArrayList<File> getFiles() {
		final TreeSet<File> files = FileUtils.listVisibleFiles(weixinPath);
		// These files come in path order; adding them to the newest-first set puts them in
		// modification order with the others.
		files.addAll(new TreeSet<File>(FileUtils.listMatchingFiles(videoPath)));
		files.addAll(FileUtils.listVisibleFiles(downloadPath));
		return new ArrayList<File>(files);
	}

	public void refreshPaths() {
		final String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
		String		tencent = internal + File.separator + "Tencent";
		if (!new File(tencent).exists()) tencent = internal + File.separator + "tencent";
		
		weixinPath = tencent + "/MicroMsg/WeiXin";
		// If MicroMsg cannot be listed, listFiles returns null, the filter never runs, and
		// videoPath keeps its earlier value. When several subfolders qualify, the last one visited
		// wins.
		microMsgDir = new File(tencent + "/MicroMsg");
		// takes the video folder of a subdirectory whose name is 32 characters long
		microMsgDir.listFiles(new FileFilter() {
			public boolean accept(File dir) {
				if (dir.isDirectory() && dir.getName().length() == 32) videoPath = dir.getAbsolutePath() + "/video";
				return false;
			}
		});
		downloadPath = tencent + "/MicroMsg/Download";
	}
}
