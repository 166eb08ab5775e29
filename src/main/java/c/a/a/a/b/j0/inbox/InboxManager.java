/*
 * Tracks received files in inbox_table and answers category queries over them. After construction,
 * init converts legacy preference sets to JSON strings once, deletes rows whose files are gone,
 * and hooks MediaNotifier so each reported file is inserted with the current time. It also watches
 * the inbox directories so that deletions remove rows on a TaskExecutor thread. onFileFound,
 * replaceEntry, removeEntry and removeEntries each end in notifyChanged, which reports the path to
 * StatusNotifier and schedules the handler running on its own HandlerThread. Reads filter rows by
 * stored type and skip paths missing on disk.
 */
package c.a.a.a.b.j0.inbox;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;
import android.os.Looper;

import app.data.TaskRegistry;

import app.env.TaskExecutor;

import app.events.status.StatusNotifier;

import app.events.ui.MediaNotifier;

import app.file.observer.FileWatchListener;
import app.file.observer.FileWatchManager;

import app.handler.throttle.DebounceHandler;

import app.share.inbox.InboxPathManager;

import app.webshare.WebShareSdk;

import app.cache.dirs.FileUtils;

import app.storage.PathManager;

import c.a.a.a.b.j0.database.DatabaseHelper;

import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;

public class InboxManager {

    private static InboxManager instance;
    private TaskRegistry scanner;
    private DatabaseHelper database;
    private FileWatchManager watcher;
    private DebounceHandler<InboxManager> handler;

    /**
     * Held weakly, so getPrefs rebuilds it whenever the referent has been cleared.
     */
    private WeakReference<SharedPreferences> prefs;

    protected InboxManager() {
        String path = PathManager.getInstance().getRootPath() + File.separator + "data";
        database = DatabaseHelper.getInstance();
        // Started here rather than in init, so handler is already set by the time notifyChanged
        // can run.
        startHandlerThread();
    }

    /**
     * Reads the string set stored under the category's legacy key and rewrites the same key as a
     * JSON array string of its entries, stamping pref_key_for_update with the current time. A
     * missing key becomes an empty array. Any Exception or Error, such as the key already holding
     * a plain string, is printed and the key is left unchanged.
     */
    private void persistCategory(int category) {
        try {
            String key = prefKey(category);
            JSONArray array = new JSONArray();
            HashSet<String> set = (HashSet<String>) getPrefs().getStringSet(key, new HashSet<String>());
            for (String line : set) {
                array.put(line);
            }
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, array.toString());
            editor.putLong("pref_key_for_update", System.currentTimeMillis());
            editor.apply();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two phases: it first collects the paths whose files are missing and closes the
     * cursor, then deletes those rows in one transaction, so no rows are removed while the cursor
     * is read. These deletes do not call notifyChanged.
     */
    private void removeMissingEntries() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<String> paths = new ArrayList<>();
        try {
            db = database.getWritableDatabase();
            cursor = db.query("inbox_table", new String[]{"path"}, null, null, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("path");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(columnIndex);
                    File file = new File(path);
                    if (!file.exists()) {
                        paths.add(path);
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // db stays null only if opening the database failed; any paths collected before a query
        // error are still deleted.
        if (db != null) {
            try {
                db.beginTransaction();
                for (String path : paths) {
                    db.delete("inbox_table", "path" + "=?", new String[]{path});
                }
                db.setTransactionSuccessful();
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private ContentValues contentValuesFor(File file) {
        return buildValues(file, System.currentTimeMillis());
    }

    /**
     * The type column comes from FileUtils.getCategory. A nowMillis of zero or less leaves time
     * unset, but contentValuesFor always passes the current time.
     */
    private ContentValues buildValues(File file, long nowMillis) {
        ContentValues values = new ContentValues();
        values.put("path", file.getAbsolutePath());
        values.put("type", FileUtils.getCategory(file));
        values.put("name", file.getName());
        values.put("size", file.length());
        if (nowMillis > 0) {
            values.put("time", nowMillis);
        }
        return values;
    }

    public static InboxManager getInstance() {
        if (instance == null) {
            synchronized (InboxManager.class) {
                if (instance == null) {
                    instance = new InboxManager();
                }
            }
        }
        return instance;
    }

    /**
     * Category 0 lists all seven inbox directories, 1 to 7 list one each, and other values give an
     * empty list; startWatcher uses category 0.
     */
    private ArrayList<String> getCategoryKeys(int category) {
        ArrayList<String> keys = new ArrayList<>();
        switch (category) {
            case 0:
                keys.add(InboxPathManager.getInstance().getPngPath());
                keys.add(InboxPathManager.getInstance().getMp3Path());
                keys.add(InboxPathManager.getInstance().getMp4Path());
                keys.add(InboxPathManager.getInstance().getApkPath());
                keys.add(InboxPathManager.getInstance().getDocPath());
                keys.add(InboxPathManager.getInstance().getZipPath());
                keys.add(InboxPathManager.getInstance().getXyzPath());
                break;
            case 1:
                keys.add(InboxPathManager.getInstance().getPngPath());
                break;
            case 2:
                keys.add(InboxPathManager.getInstance().getMp3Path());
                break;
            case 3:
                keys.add(InboxPathManager.getInstance().getMp4Path());
                break;
            case 4:
                keys.add(InboxPathManager.getInstance().getDocPath());
                break;
            case 5:
                keys.add(InboxPathManager.getInstance().getZipPath());
                break;
            case 6:
                keys.add(InboxPathManager.getInstance().getApkPath());
                break;
            case 7:
                keys.add(InboxPathManager.getInstance().getXyzPath());
                break;
            default:
                break;
        }
        return keys;
    }

    private String typeSelection(int category) {
        // Category 0 has no WHERE clause, so it matches every row.
        return category == 0 ? null : "type" + "=?";
    }

    // Maps a category to the file type value stored in the table
    private String[] selectionArgs(int category) {
        // Category 4, document in prefKey, queries type 6, and category 6, apk, queries type 4.
        // Category 0 and unknown categories get null. Case 7 has no break, but default only
        // breaks, so it still returns type 0.
        String[] selectionArgs = null;
        switch (category) {
            case 1:
                selectionArgs = new String[]{String.valueOf(1)};
                break;
            case 2:
                selectionArgs = new String[]{String.valueOf(2)};
                break;
            case 3:
                selectionArgs = new String[]{String.valueOf(3)};
                break;
            case 4:
                selectionArgs = new String[]{String.valueOf(6)};
                break;
            case 5:
                selectionArgs = new String[]{String.valueOf(5)};
                break;
            case 6:
                selectionArgs = new String[]{String.valueOf(4)};
                break;
            case 7:
                selectionArgs = new String[]{String.valueOf(0)};
            default:
                break;
        }
        return selectionArgs;
    }

    private SharedPreferences getPrefs() {
        // Returns null when the application context is null and no earlier reference survives.
        if (prefs == null || prefs.get() == null) {
            Context context = WebShareSdk.getInstance().getApplication();
            if (context != null) {
                SharedPreferences newPrefs = context.getSharedPreferences("pref_name_receivefile", Context.MODE_PRIVATE);
                prefs = new WeakReference<SharedPreferences>(newPrefs);
            }
        }
        return prefs != null ? prefs.get() : null;
    }

    private boolean isSetToStringDone() {
        // Set by markSetToStringDone; migrateLegacyPrefs checks it to run only once.
        return getPrefs().getBoolean("pref_key_change_set_to_string", false);
    }

    private void startScanner() {
        scanner = new TaskRegistry();
        // Each file that MediaNotifier reports goes to onFileFound. The registry is kept in a
        // field so release can cancel it.
        scanner.register(MediaNotifier.getInstance(), new MediaNotifier.MediaListener() {
            @Override
            public void onFile(File file) {
                onFileFound(file);
            }
        });
    }

    /**
     * Synchronized with the other writers on this manager. Because path is the primary key,
     * inserting a known path fails, and SQLiteDatabase.insert returns -1 instead of throwing. The
     * old row and its time are kept, but the change is still notified.
     */
    private synchronized void onFileFound(final File file) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.insert("inbox_table", null, contentValuesFor(file));
        notifyChanged(true, file.getAbsolutePath());
    }

    /**
     * flag is false for a delete, true for an add or move.
     */
    private void notifyChanged(boolean flag, String path) {
        StatusNotifier.getInstance().notifyStatus(path, flag);
        if (handler != null) {
            handler.scheduleRun();
        }
    }

    /**
     * Matches the file name, or for audio files the artist or album.
     */
    public static boolean matchesQuery(File file, String query) {
        // query is not lowercased here, so callers must pass it in lower case: for "Song.MP3",
        // "song" matches and "Song" does not. When the name misses, an audio file is parsed for
        // its artist and album.
        if (file.getName().toLowerCase(Locale.getDefault()).contains(query)) {
            return true;
        }
        if (FileUtils.isAudio(file)) {
            DmAudio audio = DmAudio.fromFile(file);
            return audio.mArtist.toLowerCase(Locale.getDefault()).contains(query)
                    || audio.mAlbum.toLowerCase(Locale.getDefault()).contains(query);
        }

        return false;
    }


    /**
     * Written only after all eight categories are converted, which ends the one-time migration.
     */
    private void markSetToStringDone() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("pref_key_change_set_to_string", true);
        editor.putLong("pref_key_for_update", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Stale rows are removed before the scanner and watcher start delivering new events.
     */
    public void init() {
        migrateLegacyPrefs();
        removeMissingEntries();
        startScanner();
        startWatcher();
    }


    /**
     * All steps share one try block, so if one throws, the later ones are skipped and the
     * exception is printed; that includes calling this before init, when scanner and watcher are
     * still null.
     */
    public void release() {
        try {
            handler.cancel();
            database.close();
            scanner.cancelAll();
            watcher.stopAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The delete and the insert commit together. Without setTransactionSuccessful, endTransaction
     * rolls both back, and with no catch block the exception reaches the caller before any
     * notification.
     */
    public synchronized void replaceEntry(String fromOrigPath, File toNewFile) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("inbox_table", "path" + "=?", new String[]{fromOrigPath});
            db.insert("inbox_table", null, contentValuesFor(toNewFile));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChanged(true, toNewFile.getAbsolutePath());
    }


    /**
     * prefKey gives eight distinct keys for categories 0 to 7, so each legacy set is converted
     * once.
     */
    public void migrateLegacyPrefs() {
        if (!isSetToStringDone()) {
            persistCategory(0);
            persistCategory(1);
            persistCategory(2);
            persistCategory(3);
            persistCategory(4);
            persistCategory(5);
            persistCategory(6);
            persistCategory(7);
            markSetToStringDone();
        }
    }

    public synchronized void removeEntry(File file) {
        String path = file.getAbsolutePath();
        SQLiteDatabase db = database.getWritableDatabase();
        db.delete("inbox_table", "path" + "=?", new String[]{path});
        notifyChanged(false, path);
    }

    /**
     * All deletes share one transaction, so an exception partway through rolls back every delete.
     * One notification with an empty path covers the whole batch and is sent even after a
     * rollback.
     */
    public synchronized void removeEntries(ArrayList<File> paths) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (File file : paths) {
                String path = file.getAbsolutePath();
                db.delete("inbox_table", "path" + "=?", new String[]{path});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        notifyChanged(false, "");
    }


    public void startHandlerThread() {
        // Each call starts a new HandlerThread. The handler gets that thread's looper and 5000 as
        // its throttle.
        HandlerThread thread = new HandlerThread("WebShareInbox");
        thread.start();
        handler = new RefreshHandler(this, 5000, thread.getLooper());
    }

    public void startWatcher() {
        watcher = new FileWatchManager(new FileWatchListener() {
            @Override
            public void onFileEvent(boolean flag, final String path) {
                // Events with flag true are ignored; rows are only added through MediaNotifier.
                if (!flag) {
                    // The removal is posted to TaskExecutor, so the database write does not run on
                    // the watcher's callback thread.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(path);
                            removeEntry(file);
                        }
                    });
                }
            }
        });
        watcher.addPaths(getCategoryKeys(0));
    }

    private static class RefreshHandler extends DebounceHandler<InboxManager> {

        public RefreshHandler(InboxManager manager, int throttle, Looper looper) {
            super(manager, throttle, looper);
        }

        @Override
        public void performRun() {
        }
    }

    /**
     * Applies the category filter and the sort clause. Rows whose files no longer exist are
     * skipped but not deleted, which keeps the result matching countFiles. On an error, the files
     * collected so far are returned.
     */
    public ArrayList<File> listFiles(int category, int sortBy) {
        ArrayList<File> tmpList = new ArrayList<>();
        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor = null;
        try {
            String orderBy = sortOrderClause(sortBy);
            cursor = db.query("inbox_table", new String[]{"path"},
                    typeSelection(category), selectionArgs(category), null, null, orderBy);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("path");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(columnIndex);
                    File file = new File(path);
                    if (file.exists()) {
                        tmpList.add(file);
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tmpList;
    }

    /**
     * Uses the same filter as listFiles without ordering and counts only files that exist, so both
     * agree for the same category.
     */
    public int countFiles(int category) {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            cursor = db.query("inbox_table", new String[]{"path"},
                    typeSelection(category), selectionArgs(category), null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("path");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(columnIndex);
                    File file = new File(path);
                    if (file.exists()) {
                        ++count;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * Legacy preference key of a category.
     */
    @Deprecated
    private String prefKey(int category) {
        // Unknown categories fall back to the same key as category 7.
        String key = "pref_key_other";
        switch (category) {
            case 0:
                key = "pref_key_all";
                break;
            case 1:
                key = "pref_key_image";
                break;
            case 2:
                key = "pref_key_audio";
                break;
            case 3:
                key = "pref_key_video";
                break;
            case 4:
                key = "pref_key_document";
                break;
            case 5:
                key = "pref_key_zip";
                break;
            case 6:
                key = "pref_key_apk";
                break;
            case 7:
                key = "pref_key_other";
                break;
            default:
                break;
        }
        return key;
    }


    /**
     * sortBy 3 and any other value give null, leaving row order up to SQLite.
     */
    private String sortOrderClause(int sortBy) {
        switch (sortBy) {
            case 0:
                return "name" + " ASC";
            case 2:
                return "size" + " DESC";
            case 1:
                return "time" + " DESC";
            default:
                return null;
        }
    }

}
