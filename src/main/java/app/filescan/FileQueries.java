/*
 * Thin facade over MediaStoreQuery that returns media-library file lists and counts by kind, by
 * document type, by age or by size, plus helpers that turn APK files into DmApk records. In
 * MediaStoreQuery, kind 4 selects the .apk pattern and kind 5 selects archive extensions.
 */
package app.filescan;

import app.filescan.util.MediaStoreQuery;

import com.brivanix.kuaiya.ws.base.app.DmApk;

import java.io.File;
import java.util.ArrayList;

/**
 * 系统媒体库文件扫描controller
 * <p>
 */
public class FileQueries {

  /**
   * Null or empty input gives a new empty list. Files for which DmApk.fromFile returns null are
   * dropped, so the result can be shorter than the input.
   */
  public static ArrayList<DmApk> parseApks(ArrayList<File> list) {
    if (list == null || list.size() == 0) return new ArrayList<>();

    ArrayList<DmApk> apkFiles = new ArrayList<>(list.size());
    for (File file : list) {
      DmApk apk = DmApk.fromFile(file);
      if (apk != null) {
        apkFiles.add(apk);
      }
    }
    return apkFiles;
  }

  public static ArrayList<File> getApkFiles() {
    return MediaStoreQuery.getFilesByKind(4);
  }

  public static int countApks() {
    return MediaStoreQuery.countFilesOfKind(4);
  }

  public static ArrayList<File> getLargeFiles() {
    // 1024 * 1024 * 50 is 52,428,800 bytes, and the results come sorted largest first.
    return MediaStoreQuery.getFilesLargerThan(1024 * 1024 * 50);
  }

  public static ArrayList<File> getFilesByType(int fileType) {
    return MediaStoreQuery.getFilesByType(fileType);
  }

  public static int countFilesByType(int fileType) {
    return MediaStoreQuery.countFilesByType(fileType);
  }

  public static ArrayList<File> getFilesModifiedWithinDays(int days) {
    return MediaStoreQuery.getFilesModifiedWithinDays(days);
  }

  /**
   * The bound is in bytes, compared directly with the size column.
   */
  public static ArrayList<File> getFilesLargerThan(int bytes) {
    return MediaStoreQuery.getFilesLargerThan(bytes);
  }

  public static ArrayList<File> getInstalledApkFiles() {
    ArrayList<File> apkFiles = getApkFiles();
    ArrayList<File> installedFiles = new ArrayList<>();
    for (File f : apkFiles) {
      // Each APK is parsed on the calling thread, which is slow for long lists. Only states 0, 1
      // and 4 are kept.
      int state = DmApk.fromPath(f.getAbsolutePath()).mApkState;
      if (state == 0
              || state == 1
              || state == 4) {
        installedFiles.add(f);
      }
    }
    return installedFiles;
  }

  public static ArrayList<File> getArchiveFiles() {
    return MediaStoreQuery.getFilesByKind(5);
  }

  public static int countArchiveFiles() {
    return MediaStoreQuery.countFilesOfKind(5);
  }
}
