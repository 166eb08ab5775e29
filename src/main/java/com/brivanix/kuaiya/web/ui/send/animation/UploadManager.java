/*
 * Records each outgoing transfer as a row in the "table_upload" SQLite table, hands the files to
 * RemoteControlManager for sending, adds to the per-category counts in SendRecordStore and logs
 * events. Each upload method builds an UploadItem and inserts it. Type 0 is used for one entry,
 * type 1 for several entries kept in path_list, and type 2 for a folder. A resend deletes the
 * matching row, reinserts it with a new time and then sends the files again. Every write path
 * calls DoneNotifier.notifyDone(), and all methods share one lazily created instance and its
 * DatabaseHelper.
 */
package com.brivanix.kuaiya.web.ui.send.animation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.env.TaskExecutor;
import app.cache.dirs.FileUtils;
import app.toast.ToastUtils;
import app.feature.FileTypeUtils;
import app.feature.LogUtil;
import app.packages.AppInfo;
import app.remote.control.RemoteControlManager;
import app.share.session.ShareSession;
import c.a.a.a.b.j0.database.DatabaseHelper;
import c.a.a.a.b.j0.database.upload.UploadItem;
import app.events.done.DoneNotifier;
import com.brivanix.kuaiya.web.application.OpenGpsHelper;
import com.brivanix.kuaiya.web.ui.link.BaseLinkFragment;
import com.brivanix.kuaiya.web.ui.link.LinkActivity;
import com.brivanix.kuaiya.web.ui.useRecord.stats.SendRecordStore;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONException;

public class UploadManager {

    /**
     * Shared instance, built on the first getInstance() call.
     */
    private static UploadManager instance;
    private final DatabaseHelper dbHelper;

    private UploadManager() {
        dbHelper = DatabaseHelper.getInstance();
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both passed the outer check from each building an instance.
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 插入数据库
     *
     * @param item 数据对象
     */
    private void insertRecord(UploadItem item) {
        // Used by every upload method. In uploadFolders this runs on a TaskExecutor thread, not on
        // the caller's thread.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insert("table_upload", null, item.toContentValues());
        DoneNotifier.getInstance().notifyDone();
    }

    /**
     * 检查连接状态，未就绪时给出提示
     *
     * @param activity 当前页面
     * @return 未就绪时返回 true
     */
    public static boolean checkLinkReady(final BaseActivity activity) {
        // A true result means "not ready". When the session has no shared paths, the location
        // helper runs with the current link-ready flag, and its callback opens LinkActivity. This
        // method returns true straight away without waiting for that callback.
        if (!ShareSession.getInstance().hasSharedPaths()) {
            OpenGpsHelper.INSTANCE.runWithLocation(activity, BaseLinkFragment.isLinkReady(), new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    LinkActivity.launch(activity);
                    return null;
                }
            });
            return true;
        }
        // The session has shared paths but channel 4 is closed, so a toast is shown and the result
        // is still "not ready".
        if (!RemoteControlManager.getInstance().isChannelOpen(4)) {
            ToastUtils.showResToast(com.brivanix.kuaiya.recorder.R.string.send_websocket_not_connect);
            return true;
        }
        return false;
    }

    /**
     * 删除记录
     *
     * @param items 记录列表
     */
    public void deleteRecords(ArrayList<UploadItem> items) {
        // All deletes run in one transaction, so they are committed together or not at all. A row
        // is removed only when type, path, path_list and time all match the item.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (UploadItem item : items) {
                db.delete("table_upload", "type=? and path=? and path_list=? and time=?",
                        new String[]{String.valueOf(item.type), item.path, item.pathList, String.valueOf(item.time)});
            }
            // Without this call, endTransaction rolls back every delete made in the loop.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DoneNotifier.getInstance().notifyDone();
    }

    /**
     * 加载历史记录
     *
     * @return 记录列表
     */
    public ArrayList<UploadItem> loadRecords() {
        ArrayList<UploadItem> items = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Newest rows come first because of "time DESC". An empty table gives an empty list.
        Cursor cursor = db.query("table_upload", null, null, null, null, null, "time DESC");
        if (cursor != null) {
            try {
                // Column indexes are looked up once, before the row loop, rather than once for
                // each row.
                int titleIndex = cursor.getColumnIndex("title");
                int typeIndex = cursor.getColumnIndex("type");
                int uploadPosIndex = cursor.getColumnIndex("upload_pos");
                int pathIndex = cursor.getColumnIndex("path");
                int pathListIndex = cursor.getColumnIndex("path_list");
                int timeIndex = cursor.getColumnIndex("time");
                int hasUploadIndex = cursor.getColumnIndex("has_upload");
                while (cursor.moveToNext()) {
                    String title = cursor.getString(titleIndex);
                    int type = cursor.getInt(typeIndex);
                    int uploadPos = cursor.getInt(uploadPosIndex);
                    String path = cursor.getString(pathIndex);
                    String pathList = cursor.getString(pathListIndex);
                    long time = cursor.getLong(timeIndex);
                    int hasUpload = cursor.getInt(hasUploadIndex);
                    items.add(new UploadItem(title, type, uploadPos, path, pathList, time, hasUpload));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * 上传应用
     *
     * @param item 数据对象
     */
    public void uploadItem(AppInfo item) {
        ArrayList<AppInfo> items = new ArrayList<>(1);
        items.add(item);
        uploadItems(items);
    }

    /**
     * 上传应用
     *
     * @param items 数据对象列表
     */
    public void uploadItems(final ArrayList<AppInfo> items) {
        try {
            int size = items.size();
            UploadItem itemNew;
            // One app gives type 0, position 5, path = package name and an empty path_list.
            // Several apps give type 1 and a null path, with path_list holding a JSON array of
            // package names such as ["a.b","c.d"].
            if (size == 1) {
                AppInfo item = items.get(0);
                itemNew = new UploadItem(item.label, 0, 5, item.packageName, "", System.currentTimeMillis(), 1);
            } else {
                JSONArray pkgArray = new JSONArray();
                for (AppInfo item : items) {
                    pkgArray.put(item.packageName);
                }
                itemNew = new UploadItem("", 1, 5, null, pkgArray.toString(), System.currentTimeMillis(), 1);
            }
            // The row is inserted before sending, so it stays even if the send below throws.
            insertRecord(itemNew);
            ArrayList<File> files = new ArrayList<>(size);
            for (AppInfo item : items) {
                // The record keeps package names, but the files sent are each app's path.
                // resendRecords turns the stored package name back into a source path.
                files.add(new File(item.path));
            }
            // The third argument is true only on the app paths of this class. The second argument
            // is true only for folders.
            RemoteControlManager.getInstance().sendUploadFiles(files, false, true);
            // Apps always count under category 4, once per app.
            SendRecordStore.getInstance().addCount(4, size);
            LogUtil.logMessage(size == 1 ? "upload_single_send" : "upload_upload");
            // One tagged event is written per app, so three apps give three "app" events.
            for (int i = 0; i < size; i++) {
                LogUtil.logTagged("upload_send_type", "app");
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传其他文件
     *
     * @param item     文件
     * @param position 分类
     */
    public void uploadFile(File item, int position) {
        ArrayList<File> items = new ArrayList<>(1);
        items.add(item);
        uploadFiles(items, position);
    }

    /**
     * 上传其他文件
     *
     * @param items    文件列表
     * @param position 分类
     */
    public void uploadFiles(final ArrayList<File> items, final int position) {
        try {
            // A copy is taken so the background task below walks a list that the caller can't
            // change later.
            final ArrayList<File> files = new ArrayList<>(items);
            final int count = files.size();
            UploadItem itemNew;
            if (count == 1) {
                File file = items.get(0);
                String title = file.getName();
                // For position 2, a DmAudio file is recorded under its track title instead of its
                // file name.
                if (position == 2) {
                    if (file instanceof DmAudio) {
                        DmAudio audio = (DmAudio) file;
                        title = audio.mTitle;
                    }
                }
                itemNew = new UploadItem(title, 0, position, file.getAbsolutePath(), "", System.currentTimeMillis(), 1);
            } else {
                itemNew = new UploadItem("", 1, position, null, files, System.currentTimeMillis(), 1);
            }
            insertRecord(itemNew);
            RemoteControlManager.getInstance().sendUploadFiles(files, false, false);
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Positions 0 and 8 count each file under its own category. Any other position
                    // counts every file under the first file's category. For example, three files
                    // at position 3 add 3 to the category of files.get(0).
                    if (position == 0 || position == 8) {
                        for (File file : files) {
                            SendRecordStore.getInstance().addCount(SendRecordStore.getFileCategory(file), 1);
                        }
                    } else {
                        // This guard covers an empty input list, which reaches this branch with a
                        // count of 0.
                        if (files.size() > 0)
                            SendRecordStore.getInstance().addCount(SendRecordStore.getFileCategory(files.get(0)), count);
                    }
                }
            });
            LogUtil.logMessage(count == 1 ? "upload_single_send" : "upload_upload");
            for (File file : files) {
                LogUtil.logTagged("upload_send_type", FileTypeUtils.getCategoryByPath(file.getAbsolutePath()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片文件夹
     *
     * @param item 文件夹
     */
    public void uploadFolder(File item) {
        ArrayList<File> items = new ArrayList<>(1);
        items.add(item);
        uploadFolders(items);
    }

    /**
     * 上传图片文件夹
     *
     * @param items 文件夹列表
     */

    public void uploadFolders(final ArrayList<File> items) {
        try {
            // The files are sent first, and the records are written later on a background thread.
            // Because of this, a loadRecords call made right after may not yet show the new folder
            // rows.
            RemoteControlManager.getInstance().sendUploadFiles(items, true, false);
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    int count = 0;
                    for (File item : items) {
                        ArrayList<File> files = FileUtils.listFiles(item.getAbsolutePath(), 1, 1);
                        // Each folder gets its own type 2 row at position 1, with its file list as
                        // path_list. All listed files are added together under category 0.
                        UploadItem itemNew = new UploadItem(item.getName(), 2, 1, item.getAbsolutePath(), files, System.currentTimeMillis(), 1);
                        insertRecord(itemNew);
                        count += files.size();
                    }
                    SendRecordStore.getInstance().addCount(0, count);
                }
            });
            int size = items.size();
            LogUtil.logMessage(size == 1 ? "upload_single_send" : "upload_upload");
            for (int i = 0; i < size; i++) {
                LogUtil.logTagged("upload_send_type", "imagefolder");
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新传送上传记录
     *
     * @param item 数据对象
     */
    public void resendRecord(UploadItem item) {
        // This always logs "uploadrecord_single_send", because the list always holds exactly one
        // item. The log runs only after resendRecords returns, which includes its 500 ms pause.
        ArrayList<UploadItem> items = new ArrayList<>(1);
        items.add(item);
        resendRecords(items);
        LogUtil.logMessage(items.size() == 1 ? "uploadrecord_single_send" : "uploadrecord_upload");
    }

    /**
     * 重新传送上传记录
     *
     * @param items 数据对象列表
     */
    public void resendRecords(ArrayList<UploadItem> items) {
        try {
            // Phase one updates the table. Each old row is matched on type, path and time (not
            // path_list). The passed item is then given a new time and has_upload = 1, and
            // reinserted. Because the caller's objects are changed in place, a later deleteRecords
            // call must use these new times.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (UploadItem item : items) {
                    db.delete("table_upload", "type=? and path=? and time=?", new String[]{String.valueOf(item.type), item.path, String.valueOf(item.time)});
                    item.time = System.currentTimeMillis();
                    item.hasUpload = 1;
                    db.insert("table_upload", null, item.toContentValues());
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            DoneNotifier.getInstance().notifyDone();
            // Phase two sends again according to the stored type, and counts each item the way the
            // original upload did.
            for (UploadItem item : items) {
                ArrayList<File> files = new ArrayList<File>();
                if (item.type == 0) {
                    // Position 5 marks an app row whose path is a package name, so it is turned
                    // into the package's source path before sending.
                    if (item.uploadPos == 5) {
                        files.add(new File(PackageUtils.getSourcePathOfPackage(item.path)));
                        RemoteControlManager.getInstance().sendUploadFiles(files, false, true);
                        SendRecordStore.getInstance().addCount(4, 1);
                    } else {
                        File path = new File(item.path);
                        files.add(path);
                        RemoteControlManager.getInstance().sendUploadFiles(files, false, false);
                        SendRecordStore.getInstance().addCount(SendRecordStore.getFileCategory(path), 1);
                    }
                } else if (item.type == 2) {
                    File path = new File(item.path);
                    files.add(path);
                    RemoteControlManager.getInstance().sendUploadFiles(files, true, false);
                    // The folder count is recounted from disk now, so it may differ from the count
                    // when the folder was first sent.
                    SendRecordStore.getInstance().addCount(0, FileUtils.countFiles(path, 1));
                } else if (item.type == 1) {
                    try {
                        // If path_list can't be parsed, only this item is skipped, and the loop
                        // goes on to the next one.
                        JSONArray pkgArray = new JSONArray(item.pathList);
                        for (int i = 0; i < pkgArray.length(); i++) {
                            String path = pkgArray.getString(i);
                            if (item.uploadPos == 5) {
                                files.add(new File(PackageUtils.getSourcePathOfPackage(path)));
                            } else {
                                files.add(new File(path));
                            }
                        }
                        boolean apk = item.uploadPos == 5;
                        RemoteControlManager.getInstance().sendUploadFiles(files, false, apk);
                        int size = files.size();
                        if (apk) {
                            SendRecordStore.getInstance().addCount(4, size);
                        } else {
                            // Position 0 counts each file under its own category. Other non-app
                            // positions count them all under the first file's category.
                            if (item.uploadPos != 0) {
                                if (files.size() > 0) {
                                    SendRecordStore.getInstance().addCount(
                                            SendRecordStore.getFileCategory(files.get(0)), size);
                                }
                            } else {
                                for (File file : files) {
                                    SendRecordStore.getInstance().addCount(
                                            SendRecordStore.getFileCategory(file), 1);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Each item is followed by a 500 ms pause on the calling thread. If the thread is
                // interrupted, the outer catch ends the loop, and the remaining items are not
                // sent.
                Thread.sleep(500);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the DatabaseHelper that every method of the singleton uses.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * 类型转换
     *
     * @param type 类型
     * @return 对应的值
     */
    public static int convertType(int type) {
        // Maps an incoming code to a stored one. For example, 13 gives 1, 12 gives 2, 4 gives 6, 5
        // or 6 gives 4, and 7 gives 5. Any code not listed, 0 included, gives 0.
        switch (type) {
            case 1:
            case 13:
                return 1;
            case 2:
            case 12:
                return 2;
            case 3:
                return 3;
            case 4:
                return 6;
            case 5:
            case 6:
                return 4;
            case 7:
                return 5;
            case 8:
                return 8;
            default:
                return 0;
        }
    }

}
