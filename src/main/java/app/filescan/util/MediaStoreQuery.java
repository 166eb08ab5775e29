/*
 * Queries the external MediaStore Files table and turns matching rows into File objects. Filters
 * are OR-joined "_data like ?" clauses whose placeholders are filled by a pattern array of the
 * same length, so the clause and its arguments must come from the same pattern list. A row is kept
 * only while its file still exists as a regular file. Each query closes its cursor in finally and
 * swallows failures, returning whatever was gathered so far.
 */
package app.filescan.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 查询系统媒体库
 */
public class MediaStoreQuery {

  /**
   * Keeps rows whose size column is at least sizeLimit, largest first. A file of exactly 52428800
   * bytes passes a 52428800 limit because the test is >=.
   */
  public static ArrayList<File> getFilesLargerThan(int sizeLimit) {
    String sizeSelection = buildSizeSelection();
    String[] selectionArgs = new String[]{String.valueOf(sizeLimit)};
    String sortOrder = MediaStore.Files.FileColumns.SIZE + " DESC";
    return queryFiles(sizeSelection, selectionArgs, sortOrder);
  }

  private static String buildSizeSelection() {
    StringBuilder sizeBuilder = new StringBuilder();
    sizeBuilder.delete(0, sizeBuilder.length());
    sizeBuilder.append(MediaStore.Files.FileColumns.SIZE).append(" >=" + " ?");
    return sizeBuilder.toString();
  }

  /**
   * The pattern array is fetched twice, once for the clause and once as arguments. Both calls
   * return the same patterns, so the placeholder count matches.
   */
  public static ArrayList<File> getFilesByType(int fileType) {
    String filesByKindSelection = buildTypeSelection(fileType);
    String[] selectionArgs = getExtensionPatterns(fileType);
    return queryFiles(filesByKindSelection, selectionArgs, null);
  }

  public static int countFilesByType(int fileType) {
    String filesByKindSelection = buildTypeSelection(fileType);
    String[] selectionArgs = getExtensionPatterns(fileType);
    return countFiles(filesByKindSelection, selectionArgs);
  }

  private static String buildTypeSelection(int fileType) {
    String[] selectionArgs = getExtensionPatterns(fileType);
    return buildLikeSelection(selectionArgs);
  }

  /**
   * Types 0 to 4 match the numbering in FileTypeResolver.classifyFile. Type 5 covers further
   * e-book and web formats, and any other value matches all thirteen patterns.
   */
  private static String[] getExtensionPatterns(int fileType) {
    switch (fileType) {
      case 1:
        return new String[]{"%.ppt", "%.pptx"};
      case 2:
        return new String[]{"%.xls", "%.xlsx"};
      case 3:
        return new String[]{"%.pdf"};
      case 0:
        return new String[]{"%.doc", "%.docx"};
      case 4:
        return new String[]{"%.txt"};
      case 5:
        return new String[]{"%.wps", "%.umd", "%.ebk", "%.chm", "%.html"};
      default:
        return new String[]{"%.doc", "%.docx", "%.ppt", "%.pptx", "%.xls", "%.xlsx", "%.pdf", "%.txt" ,"%.wps", "%.umd", "%.ebk", "%.chm", "%.html"};
    }
  }

  /**
   * Only kinds 2 to 5 are accepted. Any other value makes buildMediaSelection throw
   * IllegalArgumentException outside the query's try block, so the exception reaches the caller.
   */
  public static ArrayList<File> getFilesByKind(int fileType) {
    String mediaFileSelection = buildMediaSelection(fileType);
    String[] mediaExt = getMediaExtensions(fileType);
    return queryFiles(mediaFileSelection, mediaExt, null);
  }

  public static ArrayList<File> queryFiles(String selection, String[] selectionArgs, String sortOrder){

    ArrayList<File> videoFiles = new ArrayList<File>();
    Cursor cursor = null;
    try {

      ContentResolver cr = AppContext.getInstance().getContext().getContentResolver();

      cursor = cr.query(getFilesUri(), getDataProjection(), selection, selectionArgs, sortOrder);
      if (cursor != null) {
        int dataIndex = cursor.getColumnIndex(getDataProjection()[0]);
        while (cursor.moveToNext()) {
          String data = cursor.getString(dataIndex);
          File f = new File(data);
          // Index rows that point at deleted files, and rows that are directories, are skipped.
          if (f.exists() && f.isFile()) {
            videoFiles.add(f);
          }
        }
      }
    } catch (Exception | Error e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return videoFiles;
  }

  public static int countFilesOfKind(int fileType) {
    String mediaFileSelection = buildMediaSelection(fileType);
    String[] mediaExt = getMediaExtensions(fileType);
    return countFiles(mediaFileSelection, mediaExt);
  }

  /**
   * Counts by walking the cursor and checking each file on disk rather than using the row count,
   * so the number agrees with what queryFiles returns for the same selection.
   */
  private static int countFiles(String filesByKindSelection, String[] selectionArgs) {
    int count = 0;
    Cursor cursor = null;
    try {

      ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();

      cursor = resolver.query(getFilesUri(), getDataProjection(), filesByKindSelection, selectionArgs, null);
      if (cursor != null) {
        // This is the same "_data" column name that getDataProjection projects.
        int index = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
        while (cursor.moveToNext()) {
          String data = cursor.getString(index);
          File file = new File(data);
          if (file.exists() && file.isFile()) {
            count++;
          }
        }
      }

    } catch (Exception | Error e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return count;
  }

  public static ArrayList<File> getGifFiles() {
    String[] gifPattern = new String[]{"%.gif"};
    String selection = buildLikeSelection(gifPattern);
    ArrayList<File> files = queryFiles(selection, gifPattern, null);
    return files;
  }

  private static String[] getDataProjection() {
    return new String[]{MediaStore.Files.FileColumns.DATA};
  }

  public static ArrayList<File> getFilesModifiedWithinDays(int days) {
    ArrayList<File> fileList = new ArrayList<File>();
    String[] projection = new String[]{MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_MODIFIED};
    Calendar calendar = Calendar.getInstance();
    // Calendar is lenient, so going back past day 1 rolls into the previous year. For example,
    // days = 7 gives a cutoff seven days ago at the current time of day.
    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - days);
    Date date = calendar.getTime();
    Cursor cursor = null;
    try {
      ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
      Uri uri = getFilesUri();
      // No selection is passed, so every row is read and filtered here in Java.
      cursor = resolver.query(uri, projection, null, null, null);
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          if (cursor.moveToFirst()) {
            do {
              String path = cursor.getString(cursor
                      .getColumnIndex(MediaStore.Files.FileColumns.DATA));
              if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                Date lastModified = new Date(file.lastModified());
                // Date.compareTo returns 1 only when the cutoff is later, so files modified at or
                // after the cutoff pass. A missing file reports lastModified 0 and is therefore
                // excluded.
                if (date.compareTo(lastModified) != 1 && !file.isDirectory()) {
                  fileList.add(file);// add file
                }
              }
            } while (cursor.moveToNext());
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return fileList;
  }

  private static String buildMediaSelection(int fileType) {
    if (fileType != 2
            && fileType != 3
            && fileType != 4
            && fileType != 5) {
      throw new IllegalArgumentException("type must in FileType");
    }
    String[] mediaExt = getMediaExtensions(fileType);
    return buildLikeSelection(mediaExt);
  }

  /**
   * For example, two patterns give "_data like ?  or _data like ? ", one placeholder per pattern.
   */
  private static String buildLikeSelection(String[] mediaExt) {
    StringBuilder selection = new StringBuilder();
    for (int i = 0; i < mediaExt.length; i++) {
      if (i != 0) selection.append(" or ");
      selection.append(MediaStore.Files.FileColumns.DATA).append(" like ? ");
    }
    return selection.toString();
  }

  private static String[] getMediaExtensions(int fileType) {
    switch (fileType) {
      case 2:
        return new String[]{"%.mp3"};
      case 3:
        return new String[]{"%.rmvb", "%.rm", "%.flv", "%.mp4", "%.avi"};
      case 4:
        return new String[]{"%.apk"};
      case 5:
        return new String[]{"%.zip", "%.jar", "%.rar", "%.tar", "%.gz", "%.cab", "%.esi", "%.7z", "%.iso"};
      default:
        return null;
    }
  }

  private static Uri getFilesUri() {
    // "external" selects the primary external volume of the MediaStore Files table.
    return MediaStore.Files.getContentUri("external");
  }
}
