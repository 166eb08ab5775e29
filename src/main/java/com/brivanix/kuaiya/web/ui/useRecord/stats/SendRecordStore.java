/*
 * Keeps persistent counts of sent items in the "pref_name_send" SharedPreferences, one per
 * category 0 to 7, with a pie-chart color for each category. calculate runs a one-time scan of
 * UploadManager's records: it turns each finished record into one or more addCount calls, then
 * writes a flag so later scans are skipped. Each addCount call also adds one to a new-added
 * counter until resetNewAddedNum sets it to zero.
 */
package com.brivanix.kuaiya.web.ui.useRecord.stats;

import android.content.Context;
import android.content.SharedPreferences;

import c.a.a.a.b.j0.database.upload.UploadItem;
import app.cache.dirs.FileUtils;
import app.prefs.PrefsUtil;
import app.resource.ResourceUtil;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SendRecordStore {

    private static SendRecordStore instance;
    private WeakReference<SharedPreferences> prefs;

    private void incrementNewAddedNum() {
        int num = getNewAddedNum();
        PrefsUtil.putValue(getPrefs(), "pref_key_send_new_added_num", num + 1);
    }

    public static SendRecordStore getInstance() {
        if (instance == null) {
            synchronized (SendRecordStore.class) {
                if (instance == null) {
                    instance = new SendRecordStore();
                }
            }
        }
        return instance;
    }

    /**
     * A key that is missing reads as 0.
     */
    private int getCountByKey(String key) {
        return getPrefs().getInt(key, 0);
    }

    /**
     * Maps FileUtils file types 1→0, 2→1, 3→2, 4→5, 5→6 and 7→7; type 6 and every other type fall
     * to category 3. Category 4 is never returned here and is reached only by app records in
     * calculateFiles.
     */
    public static int getFileCategory(File file) {
        // maps the file type to a send category, documents by default
        int fileType = FileUtils.getFileType(file);
        switch (fileType) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 5;
            case 5:
                return 6;
            case 7:
                return 7;
            default:
                return 3;
        }
    }

    private SharedPreferences getPrefs() {
        if (prefs == null || prefs.get() == null) {
            SharedPreferences tempPrefs = ActivityTracker.getApplication().
                    getSharedPreferences("pref_name_send", Context.MODE_PRIVATE);
            prefs = new WeakReference<>(tempPrefs);
        }
        return prefs.get();
    }

    private boolean hasCalculated() {
        return getPrefs().getBoolean("pref_key_has_calculate_num", false);
    }

    /**
     * One-time count of upload history. Unfinished records are skipped and the count is marked as
     * done once all records have been visited.
     */
    private void calculateFiles() {
        // There is no in-memory guard, so each call rereads the persisted flag.
        if (hasCalculated()) return;
        List<UploadItem> uploadItems = UploadManager.getInstance().loadRecords();
        for (UploadItem item : uploadItems) {
            // an unfinished record is skipped
            if (!item.isUploaded()) continue;
            // Type 0 records use item.path; uploadPos 5 counts one item in category 4, and other
            // positions are counted by the file's category.
            if (item.type == 0) {
                if (item.uploadPos == 5) {
                    addCount(4, 1);
                } else {
                    addCount(getFileCategory(new File(item.path)), 1);
                }
            } else if (item.type == 2) {
                // Type 2 records add to category 0 whatever FileUtils.countFiles returns for
                // item.path with argument 1.
                int num = FileUtils.countFiles(new File(item.path), 1);
                addCount(0, num);
            } else if (item.type == 1) {
                // Type 1 records carry a JSON array of paths in pathList. With uploadPos 5, each
                // entry goes through PackageUtils.getSourcePathOfPackage before it becomes a File.
                try {
                    ArrayList<File> files = new ArrayList<>();
                    JSONArray array = new JSONArray(item.pathList);
                    for (int i = 0; i < array.length(); i++) {
                        String path = array.getString(i);
                        if (item.uploadPos == 5) {
                            files.add(new File(PackageUtils.getSourcePathOfPackage(path)));
                        } else {
                            files.add(new File(path));
                        }
                    }
                    boolean isApp = item.uploadPos == 5;
                    int count = files.size();
                    if (isApp) {
                        addCount(4, count);
                    } else {
                        // With a non-zero uploadPos, the whole batch is counted under the first
                        // file's category. For example, three paths whose first has file type 2
                        // give addCount(1, 3). With uploadPos 0, each file is classified on its
                        // own.
                        if (item.uploadPos != 0) {
                            addCount(getFileCategory(files.get(0)), count);
                        } else {
                            for (File file : files) {
                                // This branch calls addCount once per file, so it raises the
                                // new-added counter once per file, while the batch branches raise
                                // it only once.
                                addCount(getFileCategory(file), 1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A pathList that fails to parse skips only that record, and the scan goes on
                    // to the next one.
                    e.printStackTrace();
                }
            }
        }
        // Records of any other type are ignored, and the flag is written only after the loop ends.
        markCalculated();
    }

    private void markCalculated() {
        PrefsUtil.putValue(getPrefs(), "pref_key_has_calculate_num", Boolean.TRUE);
    }

    public void addCount(int type, int num) {
        String pre_key = getPrefKeyForType(type);
        int count = getCountByKey(pre_key);
        PrefsUtil.putValue(getPrefs(), pre_key, count + num);
        // The new-added counter grows by one per call, whatever num is.
        incrementNewAddedNum();
    }

    public void resetNewAddedNum() {
        PrefsUtil.putValue(getPrefs(), "pref_key_send_new_added_num", 0);
    }

    public int getTotalCount() {
        int total = 0;
        // Sums categories 0 to 7, which are exactly the keys getPrefKeyForType can return.
        for (int i = 0; i < 8; i++) {
            total += getCountForType(i);
        }
        return total;
    }

    public int getNewAddedNum() {
        return getPrefs().getInt("pref_key_send_new_added_num", 0);
    }

    public int getCountForType(int type) {
        return getCountByKey(getPrefKeyForType(type));
    }

    private String getPrefKeyForType(int type) {
        String preKey;
        switch (type) {
            case 0:
                preKey = "pref_key_num_image";
                break;
            case 1:
                preKey = "pref_key_num_audio";
                break;
            case 2:
                preKey = "pref_key_num_video";
                break;
            case 3:
                preKey = "pref_key_num_document";
                break;
            case 4:
                preKey = "pref_key_num_app";
                break;
            case 5:
                preKey = "pref_key_num_apk";
                break;
            case 6:
                preKey = "pref_key_num_zip";
                break;
            default:
                // Type 7 and any out-of-range type share the folder key.
                preKey = "pref_key_num_folder";
                break;
        }
        return preKey;
    }

    public int getColorForType(int type) {
        // Types outside 0 to 7 keep this document color.
        int color = R.color.piechart_document;
        switch (type) {
            case 0:
                color = R.color.piechart_image;
                break;
            case 1:
                color = R.color.piechart_audio;
                break;
            case 2:
                color = R.color.piechart_video;
                break;
            case 3:
                color = R.color.piechart_document;
                break;
            case 4:
                color = R.color.piechart_app;
                break;
            case 5:
                color = R.color.piechart_apk;
                break;
            case 6:
                color = R.color.piechart_zip;
                break;
            case 7:
                color = R.color.piechart_folder;
                break;
        }
        return ResourceUtil.getColor(color);
    }

    public void calculate() {
        calculateFiles();
    }

    public void start() {
        calculate();
    }

}
