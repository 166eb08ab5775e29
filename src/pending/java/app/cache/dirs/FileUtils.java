package app.cache.dirs;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;
import java.util.TreeSet;

import app.util.FileNameUtils;

public class FileUtils {
	public static TreeSet<File> listVisibleFiles(String dirPath) {
		final TreeSet<File> matches = new TreeSet<File>(fileComparator);
		// An empty path or a missing directory yields an empty set rather than null, so callers
		// can always call addAll.
		if (TextUtils.isEmpty(dirPath)) return matches;
		final File dir = new File(dirPath);
		if (!dir.exists()) return matches;
		final File[] files = dir.listFiles();
		// listFiles returns null when the path is not a readable directory.
		if (files != null && files.length > 0) {
			for (File file : files) {
				// Only regular, non-hidden files are kept; subfolders are not descended into.
				if (!file.isHidden() && file.isFile()) matches.add(file);
			}
		}
		return matches;
	}

	public static TreeSet<File> listMatchingFiles(final String dirPath) {
		// This set uses natural File ordering by path, not the newest-first comparator.
		final TreeSet<File> matches = new TreeSet<File>();
		if (TextUtils.isEmpty(dirPath)) return matches;
		final File dir = new File(dirPath);
		if (!dir.exists()) return matches;

		// the filter only collects; nothing is returned by listFiles itself
		dir.listFiles(new FileFilter() {
			public boolean accept(File file) {
				if (FileNameUtils.isAcceptedName(file.getName())) matches.add(file);
				// Returning false keeps listFiles from building its own array; matches fills up as
				// a side effect.
				return false;
			}
		});
		return matches;
	}

	// newest first; the same path counts as the same file
	private static Comparator<File> fileComparator = new Comparator<File>() {
		public int compare(File left, File right) {
			if (right == null) return -1;
			if (left == right || left.getAbsolutePath().equals(right.getAbsolutePath())) return 0;

			final long leftLastModified = left.lastModified();
			final long rightLastModified = right.lastModified();

			// Equal timestamps never return 0, so two different files with the same time are both
			// kept.
			return leftLastModified > rightLastModified ? -1 : 1;
		}
	};
}
