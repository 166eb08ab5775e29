/*
 * Central file helper: it maps names to numeric type codes by extension, lists, filters, counts,
 * sizes and sorts folder contents by those codes, and formats byte counts. It also turns content
 * uris into paths, and reads, writes, copies, deletes and renames files. Most public methods
 * forward unchanged to a small core: getTypeByName for type codes, matches for filter codes,
 * listFiles(File, int) for one folder level, listFilesInDepth for whole trees, getSortFileList for
 * ordering, format for size text and delete for removal. Type and filter codes share one
 * numbering, so a filter from 1 to 6 selects files of that type.
 */
package app.cache.dirs;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.TreeSet;

import app.AppContext;
import app.file.media.MediaScanner;
import app.file.sort.FileComparatorFactory;
import app.filescan.util.MediaStoreQuery;
import app.layout.TimeUtils;
import app.storage.StorageVolumes;
import app.util.FileNameUtils;

import com.brivanix.kuaiya.ws.base.documentfile.DocumentFiles;
import com.brivanix.kuaiya.ws.base.documentfile.SdcardVolume;

public class FileUtils {
	/**
	 * Returns the folder's direct children that are regular, non-hidden files, ordered newest
	 * first by fileComparator. A null or empty path, a missing folder or an unreadable one
	 * (listFiles gives null) all return an empty but still mutable set, so callers can addAll into
	 * it.
	 */
	public static TreeSet<File> listVisibleFiles(String dirPath) {
		final TreeSet<File> matches = new TreeSet<File>(fileComparator);
		if (TextUtils.isEmpty(dirPath)) return matches;
		final File dir = new File(dirPath);
		if (!dir.exists()) return matches;
		final File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				// File.isHidden on Android is true for names starting with ".", so files such as
				// ".nomedia" and all subfolders are left out.
				if (!file.isHidden() && file.isFile()) matches.add(file);
			}
		}
		return matches;
	}

	/**
	 * Unlike listVisibleFiles, this set uses File's natural path order and applies no hidden or
	 * regular-file check: anything whose name FileNameUtils.isAcceptedName accepts is collected,
	 * folders included.
	 */
	public static TreeSet<File> listMatchingFiles(final String dirPath) {
		final TreeSet<File> matches = new TreeSet<File>();
		if (TextUtils.isEmpty(dirPath)) return matches;
		final File dir = new File(dirPath);
		if (!dir.exists()) return matches;

		// the filter only collects; nothing is returned by listFiles itself
		dir.listFiles(new FileFilter() {
			public boolean accept(File file) {
				if (FileNameUtils.isAcceptedName(file.getName())) matches.add(file);
				return false;
			}
		});
		return matches;
	}

	// newest first; the same path counts as the same file
	private static Comparator<File> fileComparator = new Comparator<File>() {
		// Gives 0 only for the same object or the same absolute path; otherwise the newer file
		// sorts first. For example, a left file modified at 2000 against a right one at 1000 gives
		// -1. Equal times give 1, so two different files with the same time are both kept in a
		// TreeSet.
		public int compare(File left, File right) {
			if (right == null) return -1;
			if (left == right || left.getAbsolutePath().equals(right.getAbsolutePath())) return 0;

			final long leftLastModified = left.lastModified();
			final long rightLastModified = right.lastModified();

			return leftLastModified > rightLastModified ? -1 : 1;
		}
	};

	// ---------------- Types ----------------
	// File type codes: 0 other, 1 image, 2 audio, 3 video, 4 apk, 5 archive, 6 document, 7 folder.
	// As a list filter the same codes select one type; 0 keeps everything, 8 keeps names not
	// starting with ".", 9 the common files (apk, archive, document) and 10 the media (1 to 3).
	private static final String[][] TYPE_EXTENSIONS = {
			{},
			{"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"},
			{"mp3", "wav", "m4a", "aac", "flac", "ogg", "amr", "wma", "ape", "mid", "midi"},
			{"mp4", "3gp", "3gpp", "mkv", "avi", "rmvb", "rm", "flv", "mov", "wmv", "ts", "webm", "m4v", "mpg", "mpeg", "vob"},
			{"apk"},
			{"zip", "jar", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz", "cab", "esi", "iso"},
			{"doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf", "txt", "wps", "umd", "ebk", "chm", "html", "htm"}};

	/**
	 * The folder check runs before the name, so a folder called "photos.jpg" still gets code 7.
	 */
	public static int getFileType(File file) {
		return file.isDirectory() ? 7 : getTypeByName(file.getName());
	}

	public static int getFileType(String path) {
		return getFileType(new File(path));
	}

	/**
	 * Lowercases the extension and returns the first row, from 1 up, that lists it. Row 0 is empty
	 * and skipped, and a name with no extension gives "", which no row holds, so the result is 0.
	 * Example: "IMG_1.JPG" becomes "jpg", found in row 1, giving 1.
	 */
	private static int getTypeByName(String name) {
		String ext = getExtension(name).toLowerCase(Locale.ENGLISH);
		for (int type = 1; type < TYPE_EXTENSIONS.length; type++) {
			if (Arrays.asList(TYPE_EXTENSIONS[type]).contains(ext)) return type;
		}
		return 0;
	}

	/**
	 * This method and the File overloads getCategory, getType, getFileCategory, getShareMode and
	 * getOpenType all return getFileType's code unchanged.
	 */
	public static int getFileTypeByPath(String path) {
		return getFileType(path);
	}

	public static int getCategory(File file) {
		return getFileType(file);
	}

	public static int getType(File file) {
		return getFileType(file);
	}

	public static int getFileCategory(File file) {
		return getFileType(file);
	}

	public static int getShareMode(File file) {
		return getFileType(file);
	}

	public static int getOpenType(File file) {
		return getFileType(file);
	}

	/**
	 * Judges by name alone without touching the file system; a full path works too, since
	 * getExtension drops everything up to the last "/".
	 */
	public static boolean isImage(String name) {
		return getTypeByName(name) == 1;
	}

	public static boolean isImage(File file) {
		return isImage(file.getName());
	}

	public static boolean isImageFile(String name) {
		return isImage(name);
	}

	public static boolean isImageFile(File file) {
		return isImage(file.getName());
	}

	public static boolean isImageFileName(String name) {
		return isImage(name);
	}

	// an image whose header decodes to a real size
	public static boolean isValidImageFile(File file) {
		// inJustDecodeBounds makes decodeFile read only the header and fill outWidth and outHeight
		// without a bitmap. A header it cannot decode leaves them non-positive, so the check
		// fails.
		if (!file.isFile() || !isImage(file)) return false;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		return options.outWidth > 0 && options.outHeight > 0;
	}

	// a folder changes the folder list when it is one, or when an image in it comes or goes
	public static boolean isImageFolder(String path) {
		// isImage tests only the name, so a path ending in an image extension passes even if
		// nothing is there. Otherwise the folder's direct children are listed with filter 1, and
		// an unreadable or missing folder gives false.
		return isImage(path) || hasFilesOfType(path, 1);
	}

	public static boolean isFolderFile(String path) {
		return new File(path).isDirectory();
	}

	public static boolean isGif(String name) {
		return getExtension(name).equalsIgnoreCase("gif");
	}

	public static boolean isGif(File file) {
		return isGif(file.getName());
	}

	public static boolean isGifFile(String name) {
		return isGif(name);
	}

	// the GIF list follows events for GIF files
	public static boolean isValid(String path) {
		// The empty check comes first because getExtension would fail on a null path.
		return !TextUtils.isEmpty(path) && isGif(path);
	}

	public static boolean isVideo(String name) {
		return getTypeByName(name) == 3;
	}

	public static boolean isVideo(File file) {
		return isVideo(file.getName());
	}

	public static boolean isVideoFile(String name) {
		return isVideo(name);
	}

	public static boolean isVideoFile(File file) {
		return isVideo(file.getName());
	}

	public static boolean isAudio(String name) {
		return getTypeByName(name) == 2;
	}

	public static boolean isAudio(File file) {
		return isAudio(file.getName());
	}

	public static boolean isAudioFile(String name) {
		return isAudio(name);
	}

	public static boolean isAudioFile(File file) {
		return isAudio(file.getName());
	}

	public static boolean isAudioPath(String path) {
		return isAudio(path);
	}

	// audio files carry the album art shown as their thumbnail
	public static boolean isAlbumArt(File file) {
		return isAudio(file);
	}

	public static boolean isApk(String name) {
		return getTypeByName(name) == 4;
	}

	public static boolean isApk(File file) {
		return isApk(file.getName());
	}

	public static boolean isApkFile(String name) {
		return isApk(name);
	}

	public static boolean isApkFile(File file) {
		return isApk(file.getName());
	}

	public static boolean isZip(String name) {
		return getTypeByName(name) == 5;
	}

	public static boolean isZip(File file) {
		return isZip(file.getName());
	}

	public static boolean isZipFile(String name) {
		return isZip(name);
	}

	public static boolean isZipFile(File file) {
		return isZip(file.getName());
	}

	/**
	 * Goes through getExtension(File), so a folder named "x.rar" gives "" and is not counted.
	 */
	public static boolean isRarFile(File file) {
		return getExtension(file).equalsIgnoreCase("rar");
	}

	// zip, jar and rar extraction checks for cancelling; the 7z extractor runs to the end
	public static boolean isCancellable(File archive) {
		// Lowercasing makes "ARCHIVE.ZIP" count the same as "archive.zip".
		String ext = getExtension(archive).toLowerCase(Locale.ENGLISH);
		return ext.equals("zip") || ext.equals("jar") || ext.equals("rar");
	}

	public static boolean isDocumentFile(String name) {
		return getTypeByName(name) == 6;
	}

	public static boolean isDocumentFile(File file) {
		return isDocumentFile(file.getName());
	}

	public static boolean isText(String name) {
		return getExtension(name).equalsIgnoreCase("txt");
	}

	public static boolean isHtml(String name) {
		String ext = getExtension(name).toLowerCase(Locale.ENGLISH);
		return ext.equals("html") || ext.equals("htm");
	}

	public static boolean isTorrent(String name) {
		return getExtension(name).equalsIgnoreCase("torrent");
	}

	/**
	 * Type codes 1 to 3 are image, audio and video; a folder gets 7 and so never counts.
	 */
	public static boolean isMediaFile(File file) {
		int type = getFileType(file);
		return type >= 1 && type <= 3;
	}

	/**
	 * Tests only the name's leading dot, so it also works for folders and for paths that do not
	 * exist.
	 */
	public static boolean isVisible(File file) {
		return !file.getName().startsWith(".");
	}

	public static boolean isPreviewable(File file) {
		return file.isFile() && isImage(file);
	}

	// the kinds the file thumbnail loader draws
	public static boolean isThumbnailable(File file) {
		int type = getFileType(file);
		// Codes 1 to 4 cover image, audio, video and apk; folders (7) and other kinds are
		// excluded.
		return type >= 1 && type <= 4;
	}

	public static String getMimeType(String nameOrExtension) {
		// A string with a dot is cut to its extension, and one without is taken as the extension
		// itself. So "report.PDF" and "pdf" both look up "pdf", while "README" looks up "readme".
		// Unknown extensions fall back to application/octet-stream.
		String ext = nameOrExtension.indexOf('.') >= 0 ? getExtension(nameOrExtension) : nameOrExtension;
		ext = ext.toLowerCase(Locale.ENGLISH);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return mime != null ? mime : "application/octet-stream";
	}

	public static String getMimeType(File file) {
		return getMimeType(getExtension(file));
	}

	/**
	 * Filters 0, 7, 8, 9 and 10 have their own rules, and every other value needs a regular file
	 * whose type code equals it. So 3 keeps video files, 0 and 8 can keep folders, and a value
	 * above 10 matches nothing, since files only get codes 0 to 6.
	 */
	private static boolean matches(File file, int filter) {
		switch (filter) {
			case 0:
				return true;
			case 7:
				return file.isDirectory();
			case 8:
				return isVisible(file);
			case 9:
				return file.isFile() && getFileType(file) >= 4 && getFileType(file) <= 6;
			case 10:
				return file.isFile() && isMediaFile(file);
			default:
				return file.isFile() && getFileType(file) == filter;
		}
	}

	// ---------------- Names ----------------

	// the text after the last "." of the last path segment, without the dot; "" when there is none
	public static String getExtension(String name) {
		// The cut at the last "/" keeps a dot in a folder name from being read as the extension:
		// "dir.v2/photo.JPG" gives "JPG" with its case kept, "dir.v2/notes" gives "", and "file."
		// gives "".
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static String getExtension(File file) {
		// Folders always give "", whatever dots their names hold.
		return file.isDirectory() ? "" : getExtension(file.getName());
	}

	public static String getSuffix(String path) {
		return getExtension(path);
	}

	public static String getSuffix(File file) {
		return getExtension(file);
	}

	/**
	 * Removes only the last extension, and the dot before it: "archive.tar.gz" gives "archive.tar"
	 * and ".nomedia" gives "".
	 */
	public static String getNameWithoutExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * A folder keeps its whole name, dots included.
	 */
	public static String getBaseName(File file) {
		return file.isDirectory() ? file.getName() : getNameWithoutExtension(file.getName());
	}

	/**
	 * getFileName, getName, getFileTitle, getDisplayName and getDisplayTitle all return
	 * getBaseName, so for files each of them drops the extension.
	 */
	public static String getFileName(File file) {
		return getBaseName(file);
	}

	public static String getName(File file) {
		return getBaseName(file);
	}

	public static String getFileTitle(File file) {
		return getBaseName(file);
	}

	public static String getDisplayName(File file) {
		return getBaseName(file);
	}

	public static String getDisplayTitle(File file) {
		return getBaseName(file);
	}

	public static String getFormattedDate(File file) {
		return TimeUtils.formatDate(file.lastModified(), "yyyy-MM-dd HH:mm");
	}

	// ---------------- Sizes ----------------

	public static long getFileSize(File file) {
		// File.length gives 0 for a missing file instead of failing.
		return file.length();
	}

	public static long getFileSize(String path) {
		return new File(path).length();
	}

	public static long getFileLength(File file) {
		return file.length();
	}

	public static int getBufferSize(File target) {
		// The same 8192 bytes for every target; the argument is not read.
		return 8192;
	}

	// a file's length, or for a folder the sum of everything under it
	public static long getRecursiveSize(File file) {
		// Sums depth first through every level. A folder holding a 100-byte file and a subfolder
		// with a 50-byte file gives 150, and an unreadable folder adds 0.
		if (!file.isDirectory()) return file.length();
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) size += getRecursiveSize(child);
		}
		return size;
	}

	public static long getSize(String path) {
		return getRecursiveSize(new File(path));
	}

	// the summed length of the folder's files that pass the filter
	public static long getSize(File dir, int filter) {
		// Covers direct children only, via listFiles(dir, filter). With filter 0 or 7 folders also
		// pass, and they add File.length of the folder entry, not the size of what is inside.
		long size = 0;
		for (File file : listFiles(dir, filter)) size += file.length();
		return size;
	}

	public static long getTotalSize(File dir, int filter) {
		return getSize(dir, filter);
	}

	public static long getFolderSize(File dir, int filter) {
		return getSize(dir, filter);
	}

	public static long getMediaSize(String path, int filter) {
		return getSize(new File(path), filter);
	}

	/**
	 * Unlike getSize(File, int), folders in the list count everything under them.
	 */
	public static long getTotalSize(ArrayList<File> files) {
		long size = 0;
		for (File file : files) size += getRecursiveSize(file);
		return size;
	}

	/**
	 * Divides by 1024 until the value is under 1024 or the unit reaches TB, then formats it with
	 * the pattern in the default locale. Example with "0.##": 5000000 becomes 4882.81 and then
	 * 4.77, giving "4.77MB". Values past 1024 TB stay in TB, and negative values stay in B.
	 */
	private static String format(long bytes, String pattern) {
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		double value = bytes;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat(pattern).format(value) + units[unit];
	}

	// e.g. 1536 gives "1.5KB"
	public static String formatSize(long bytes) {
		return format(bytes, "0.##");
	}

	public static String formatSize(File file) {
		return formatSize(getRecursiveSize(file));
	}

	public static String formatFileSize(long bytes) {
		return formatSize(bytes);
	}

	public static String formatBytes(long bytes) {
		return formatSize(bytes);
	}

	public static String getSizeText(File file) {
		return formatSize(file);
	}

	public static String getFileSizeText(File file) {
		return formatSize(file);
	}

	// whole units only, e.g. 10485760 gives "10MB"
	public static String formatSizeSimple(int bytes) {
		// The "0" pattern rounds half to even, so 1536 bytes (1.5) gives "2KB". The int parameter
		// keeps inputs below 2 GB.
		return format(bytes, "0");
	}

	// ---------------- Listing ----------------

	// the direct children that pass the filter; an unreadable folder gives an empty array
	public static File[] listFiles(File dir, final int filter) {
		// A null folder, or one that listFiles cannot read or that is not a directory, returns an
		// empty array instead of null, so callers can loop and count without a null check.
		File[] files = dir == null ? null : dir.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return matches(file, filter);
			}
		});
		return files != null ? files : new File[0];
	}

	public static ArrayList<File> listFiles(File dir, int filter, int sortType) {
		// Copied into an ArrayList so that getSortFileList sorts a resizable list in place and the
		// caller gets it back.
		return getSortFileList(new ArrayList<File>(Arrays.asList(listFiles(dir, filter))), sortType);
	}

	public static ArrayList<File> listFiles(String path, int filter, int sortType) {
		return listFiles(new File(path), filter, sortType);
	}

	public static ArrayList<File> listFiles(String path, int filter) {
		return new ArrayList<File>(Arrays.asList(listFiles(new File(path), filter)));
	}

	// a folder expanded into every file under it
	public static ArrayList<File> listFiles(File dir) {
		// Unlike the overloads that take a filter and stay at one level, this one goes down
		// through every subfolder with filter 0.
		return getAllFiles(dir);
	}

	/**
	 * listChildFiles, getFilesInDir, listChildren, listFilesOfType and listSubDirectories forward
	 * to listFiles with the same filter. listSubDirectories gives only folders when it is passed
	 * 7.
	 */
	public static ArrayList<File> listChildFiles(String path, int filter) {
		return listFiles(path, filter);
	}

	public static ArrayList<File> getFilesInDir(String path, int filter) {
		return listFiles(path, filter);
	}

	public static File[] listChildren(File dir, int filter) {
		return listFiles(dir, filter);
	}

	public static File[] listFilesOfType(File dir, int filter) {
		return listFiles(dir, filter);
	}

	public static File[] listSubDirectories(String path, int filter) {
		return listFiles(new File(path), filter);
	}

	public static ArrayList<File> listFilesAsList(File dir, int filter) {
		return new ArrayList<File>(Arrays.asList(listFiles(dir, filter)));
	}

	/**
	 * Returns whatever the filter passes; it gives only videos when the filter is 3.
	 */
	public static ArrayList<File> listVideoFiles(File dir, int filter) {
		return listFilesAsList(dir, filter);
	}

	public static File[] listPhotos(String path, int filter, int sortType) {
		return listFiles(path, filter, sortType).toArray(new File[0]);
	}

	public static ArrayList<File> getSortFileList(String path, int filter, int sortType) {
		return listFiles(path, filter, sortType);
	}

	public static boolean hasFilesOfType(String path, int filter) {
		// Checks direct children only; a missing or unreadable path gives false.
		return listFiles(new File(path), filter).length > 0;
	}

	/**
	 * countMedia, countPhotos, getFileCount and countChildren all return this count of direct
	 * children that pass the filter.
	 */
	public static int countFiles(File dir, int filter) {
		return listFiles(dir, filter).length;
	}

	public static int countMedia(File dir, int filter) {
		return countFiles(dir, filter);
	}

	public static int countMedia(String path, int filter) {
		return countFiles(new File(path), filter);
	}

	public static int countPhotos(File dir, int filter) {
		return countFiles(dir, filter);
	}

	public static int getFileCount(File dir, int filter) {
		return countFiles(dir, filter);
	}

	public static int countChildren(File dir, int filter) {
		return countFiles(dir, filter);
	}

	// the first file of the folder in the given order, or null
	public static File findFirstFile(File dir, int filter, int sortType) {
		// Which file is first depends on sortType: with 1 it is the newest. A sortType the factory
		// has no comparator for keeps the order listFiles returned.
		ArrayList<File> files = listFiles(dir, filter, sortType);
		return files.isEmpty() ? null : files.get(0);
	}

	public static File findLatestFile(File dir, int filter, int sortType) {
		return findFirstFile(dir, filter, sortType);
	}

	public static File getCoverFile(File dir, int filter, int sortType) {
		return findFirstFile(dir, filter, sortType);
	}

	public static File getCoverPhoto(File dir, int filter, int sortType) {
		return findFirstFile(dir, filter, sortType);
	}

	public static String getFirstFile(File dir, int filter, int sortType) {
		File first = findFirstFile(dir, filter, sortType);
		// Returns an empty string instead of null when nothing matches.
		return first != null ? first.getAbsolutePath() : "";
	}

	// every file under the folder, at any depth
	public static ArrayList<File> getAllFiles(File dir) {
		return listFilesInDepth(dir, 0);
	}

	/**
	 * Folders are always descended into whatever the filter, and are never added themselves; the
	 * filter applies only to files. Filter 7 therefore gives an empty list, and filter 8 drops
	 * dot-named files but still enters dot-named folders.
	 */
	public static ArrayList<File> listFilesInDepth(File dir, int filter) {
		ArrayList<File> result = new ArrayList<File>();
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) result.addAll(listFilesInDepth(child, filter));
				else if (matches(child, filter)) result.add(child);
			}
		}
		return result;
	}

	// files of the type whose name holds the keyword, searched in the folders that hold such media
	public static ArrayList<File> searchFiles(String keyword, int filter, int sortType) {
		// Looks only in parent folders of the files MediaStoreQuery returns for this filter, at
		// one level each, so a file is found only if its folder holds at least one such file.
		// Names are compared in lowercase under the default locale, and an empty keyword keeps
		// every file.
		ArrayList<File> result = new ArrayList<File>();
		String key = keyword.toLowerCase(Locale.getDefault());
		for (File dir : getParentDirs(MediaStoreQuery.getFilesByKind(filter))) {
			for (File file : listFiles(dir, filter)) {
				if (file.getName().toLowerCase(Locale.getDefault()).contains(key)) result.add(file);
			}
		}
		return getSortFileList(result, sortType);
	}

	public static ArrayList<File> getParentDirs(ArrayList<File> files) {
		ArrayList<File> dirs = new ArrayList<File>();
		for (File file : files) {
			// Keeps first-seen order and skips repeats through File.equals; a file with no parent
			// adds nothing.
			File parent = file.getParentFile();
			if (parent != null && !dirs.contains(parent)) dirs.add(parent);
		}
		return dirs;
	}

	public static ArrayList<File> getFilterList(ArrayList<File> files, int filter) {
		ArrayList<File> result = new ArrayList<File>();
		for (File file : files) {
			// Runs the same matches rule as folder listing, but on a list the caller already has.
			if (matches(file, filter)) result.add(file);
		}
		return result;
	}

	public static boolean containsDirectory(ArrayList<File> files) {
		for (File file : files) {
			if (file.isDirectory()) return true;
		}
		return false;
	}

	// whether the files, folders counted by the files under them, number more than max
	public static boolean exceedsCount(ArrayList<File> files, int max, int filter) {
		// A file counts 1 whether or not it passes the filter; a folder counts its matching files
		// at every depth. It stops as soon as the count passes max. Example with max 2: [a.jpg,
		// folder with 3 matches] counts 1 and then 4, giving true.
		int count = 0;
		for (File file : files) {
			count += file.isDirectory() ? listFilesInDepth(file, filter).size() : 1;
			if (count > max) return true;
		}
		return false;
	}

	// ---------------- Sorting ----------------

	// sorts in place by name (0), newest first (1) or largest first (2); other types keep the order
	public static ArrayList<File> getSortFileList(ArrayList<File> files, int sortType) {
		// The list passed in is sorted and returned, so the caller's list and the result are the
		// same object.
		Comparator<File> comparator = FileComparatorFactory.create(sortType);
		if (comparator != null) Collections.sort(files, comparator);
		return files;
	}

	public static void sort(ArrayList<File> files, int sortType) {
		getSortFileList(files, sortType);
	}

	public static ArrayList<File> sortByType(ArrayList<File> files, int sortType) {
		return getSortFileList(files, sortType);
	}

	public static ArrayList<File> sortWithComparator(ArrayList<File> files, Comparator<File> comparator) {
		Collections.sort(files, comparator);
		return files;
	}

	// ---------------- Media store ----------------

	public static ArrayList<File> getFilesByType(int documentType) {
		return MediaStoreQuery.getFilesByType(documentType);
	}

	/**
	 * Code 5 is the archive type, so this asks the media store for archive files.
	 */
	public static ArrayList<File> getZipFiles() {
		return MediaStoreQuery.getFilesByKind(5);
	}

	public static ArrayList<File> getSizeSortBigFileList(int minSize) {
		return MediaStoreQuery.getFilesLargerThan(minSize);
	}

	// ---------------- Volumes and uris ----------------

	public static boolean isOuterSdcard(File file) {
		return StorageVolumes.getInstance().getRemovablePaths().contains(file.getAbsolutePath());
	}

	// a path on a removable volume that is written through its document tree
	public static boolean isDocumentTreePath(String path) {
		return SdcardVolume.fromPath(path) != null;
	}

	public static boolean needsDocumentApi(File file) {
		return SdcardVolume.fromFile(file) != null;
	}

	// the 7z extractor writes plain files, so it cannot use a document-tree folder
	public static boolean isPathUnusable(String path) {
		// An empty path also counts as unusable.
		return TextUtils.isEmpty(path) || isDocumentTreePath(path);
	}

	// the file path behind a file uri, an external-storage document or a media row; null if none
	public static String getPath(Uri uri) {
		// Tries, in order: null; a file uri, whose path is used as is; an external-storage
		// document on the primary volume; then a query for the media DATA column. Any other
		// document id goes to the query. Example: id "primary:DCIM/a.jpg" splits at the first
		// colon into the storage root plus "/DCIM/a.jpg". An id without a colon fails inside the
		// try and so ends in null.
		if (uri == null) return null;
		if ("file".equals(uri.getScheme())) return uri.getPath();
		Context context = AppContext.getInstance().getContext();
		try {
			if (DocumentsContract.isDocumentUri(context, uri) && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
				String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
				if ("primary".equalsIgnoreCase(id[0])) return Environment.getExternalStorageDirectory() + File.separator + id[1];
			}
			Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) return cursor.getString(0);
				} finally {
					// Closed in finally so the cursor is freed even when the first row is
					// returned.
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getPathFromUri(Uri uri) {
		return getPath(uri);
	}

	// ---------------- Reading and writing ----------------

	// the whole file as UTF-8 text; "" when it cannot be read
	public static String readString(File file) {
		try {
			// The buffer is sized from the file's length, then filled by readFully. A missing or
			// unreadable file raises an IOException that is caught, and the result is "".
			byte[] data = new byte[(int) file.length()];
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
			return new String(data, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void writeString(File file, String text) {
		try {
			File parent = file.getParentFile();
			// Parent folders are made first so a new nested path can be written; failures are only
			// printed, and the caller gets no result.
			if (parent != null) parent.mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(text.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeFile(File file, OutputStream out) throws IOException {
		writeFileFrom(0, file, out);
	}

	// copies the file from byte offset start to its end; the stream stays open
	public static void writeFileFrom(long start, File file, OutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// A start past the end of the file leaves nothing to read, so nothing is copied.
			in.skip(start);
			copy(in, out);
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8192-byte chunks until read reports the end, then flushes. Neither stream is
		// closed here; the callers close their own.
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
		out.flush();
	}

	public static boolean copyFile(String source, String target) {
		try {
			File targetFile = new File(target);
			// Missing target folders are created, and an existing target file is overwritten. Any
			// IOException, such as a missing source, gives false, and the folders made so far
			// stay.
			if (targetFile.getParentFile() != null) targetFile.getParentFile().mkdirs();
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(targetFile);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	// ---------------- Deleting and renaming ----------------

	// deletes the file or the folder with everything under it; scan tells the media store afterwards
	public static boolean delete(File file, boolean scan) {
		// The path is wrapped again through DocumentFiles.createFile, and that object is what is
		// listed and deleted. A folder is cleared first because File.delete fails on a non-empty
		// directory. The media scan runs only after a delete that worked.
		file = DocumentFiles.createFile(file.getAbsolutePath());
		if (file.isDirectory()) clearDirectory(file, scan);
		boolean deleted = file.delete();
		if (deleted && scan) MediaScanner.scanFile(file);
		return deleted;
	}

	public static boolean delete(String path, boolean scan) {
		return delete(new File(path), scan);
	}

	public static boolean deleteFile(File file, boolean scan) {
		return delete(file, scan);
	}

	public static boolean deletePath(String path, boolean scan) {
		return delete(new File(path), scan);
	}

	// deletes what the folder holds and keeps the folder
	public static void clearDirectory(String path, boolean scan) {
		clearDirectory(new File(path), scan);
	}

	/**
	 * Each child goes through delete, which clears subfolders in turn and scans each deleted item
	 * when scan is set. A child that fails is ignored, and the folder itself is kept.
	 */
	private static void clearDirectory(File dir, boolean scan) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) delete(child, scan);
		}
	}

	// false when the target name is taken or the move fails
	public static boolean renameTo(File file, File target) {
		// The existence check runs first and short-circuits, so an existing target is never
		// overwritten and the rename is not tried.
		return !target.exists() && DocumentFiles.createFile(file.getAbsolutePath()).renameTo(target);
	}

	public static boolean rename(File file, String targetPath) {
		return renameTo(file, new File(targetPath));
	}

	public static boolean renameFile(File file, String targetPath) {
		return renameTo(file, new File(targetPath));
	}
}
