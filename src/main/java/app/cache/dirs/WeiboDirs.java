/*
 * Lists the visible regular files of the sina/weibo/weibo folder on external storage, newest
 * first; getInstance rebuilds that path on every call.
 */
package app.cache.dirs;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class WeiboDirs {
	private String weiboPath = "";
	private static WeiboDirs instance = null;

	private WeiboDirs() {}

	public static WeiboDirs getInstance() {
		if (instance == null) {
			synchronized (WeiboDirs.class) {
				if (instance == null) instance = new WeiboDirs();
			}
		}
		instance.refreshPaths();
		return instance;
	}

	public ArrayList<File> getFiles() {
		return new ArrayList<File>(FileUtils.listVisibleFiles(weiboPath));
	}

	public void refreshPaths() {
		final String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
		weiboPath = internal + File.separator + "sina/weibo/weibo";
	}
}
