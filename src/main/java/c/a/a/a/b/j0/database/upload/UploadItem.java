/*
 * Holds one table_upload row as a plain object. The File-list constructor turns absolute paths
 * into a JSON array string, and toContentValues maps each field back to its column. getFile,
 * getFilePaths and getDisplayName read type, uploadPos and pathList to pick a file or a label.
 * type 0 and 2 rows rely on path, type 1 to 3 rows on pathList, and uploadPos 5 marks values that
 * go through PackageUtils. equals and hashCode use only type, path, pathList and time.
 */
package c.a.a.a.b.j0.database.upload;

import com.brivanix.kuaiya.recorder.R;

import android.content.ContentValues;
import android.text.TextUtils;


import app.resource.ResourceUtil;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class UploadItem {

    public String title;
    public int type;
    public int uploadPos;
    public String path;
    /**
     * JSON array text of paths, or an empty string; the constructors never leave it null.
     */
    public String pathList;
    public long time;
    public int hasUpload;

    /**
     * Delegates with an empty pathList, then replaces it with a JSON array of the absolute paths
     * in list order; a null list keeps it empty.
     */
    public UploadItem(String title, int type, int uploadPos, String path, ArrayList<File> paths, long time, int hasUpload) {
        this(title, type, uploadPos, path, "", time, hasUpload);
        if (paths != null) {
            JSONArray array = new JSONArray();
            for (File file : paths) {
                array.put(file.getAbsolutePath());
            }
            this.pathList = array.toString();
        } else {
            pathList = "";
        }
    }

    /**
     * A null path or pathList becomes an empty string, so equals and the new File calls below get
     * a non-null value.
     */
    public UploadItem(String title, int type, int uploadPos, String path, String pathList, long time, int hasUpload) {
        this.title = title;
        this.type = type;
        this.uploadPos = uploadPos;
        if (path != null)
            this.path = path;
        else
            this.path = "";
        if (pathList != null) {
            this.pathList = pathList;
        } else {
            this.pathList = "";
        }
        this.time = time;
        this.hasUpload = hasUpload;
    }

    /**
     * Picks the file this item points to. type 0 uses path, and types 1 to 3 use entries of the
     * pathList JSON array. uploadPos 5 treats each stored value as an argument to
     * PackageUtils.getSourcePathOfPackage rather than as a file path. Returns null for any other type, or when
     * pathList is not valid JSON.
     */
    public File getFile() {
        if (type == 0) {
            // With uploadPos 5, path goes through getSourcePathOfPackage and the file for the
            // returned path is used.
            if (uploadPos == 5) {
                return new File(PackageUtils.getSourcePathOfPackage(path));
            }
            return new File(path);
        } else if (type == 1) {
            JSONArray array;
            try {
                array = new JSONArray(pathList);
                int length = array.length();
                String tmpPath = null;
                int i = 0;
                // Stops at the first entry whose file exists, leaving i at that index, which the
                // check below uses to tell a hit from a full pass.
                for (; i < length; i++) {
                    if (uploadPos == 5) {
                        tmpPath = PackageUtils.getSourcePathOfPackage(array.optString(i));
                        File tmpFile = new File(tmpPath);
                        if (tmpFile.exists()) {
                            break;
                        }
                    } else {
                        tmpPath = array.optString(i);
                        File tmpFile = new File(tmpPath);
                        if (tmpFile.exists()) {
                            break;
                        }
                    }
                }
                // No entry exists on disk: fall back to the first one
                if (i >= length) {
                    tmpPath = null;
                }
                // With an empty array, getString(0) throws JSONException, which is caught below,
                // so the method returns null.
                if (tmpPath == null) {
                    if (uploadPos == 5) {
                        return new File(PackageUtils.getSourcePathOfPackage(array.getString(0)));
                    }
                    return new File(array.getString(0));
                }
                File file = new File(tmpPath);
                return file;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 2 || type == 3) {
            JSONArray array;
            try {
                array = new JSONArray(pathList);
                int length = array.length();
                String tmpPath = null;
                // There is no index check here and uploadPos is not consulted: if no entry exists,
                // tmpPath keeps the last entry tried, so for ["x","y"] with neither present the
                // file for "y" is returned. tmpPath is still null only when the array is empty.
                for (int i = 0; i < length; i++) {
                    tmpPath = array.optString(i);
                    File tmpFile = new File(tmpPath);
                    if (tmpFile.exists()) {
                        break;
                    }
                }
                if (tmpPath == null) {
                    tmpPath = array.optString(0);
                }
                File file = new File(tmpPath);
                return file;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the entries of pathList in order; a pathList that does not parse as a JSON array
     * gives an empty list because the JSONException is caught.
     */
    public ArrayList<String> getFilePaths() {
        JSONArray array;
        try {
            array = new JSONArray(pathList);
            ArrayList<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * type 0 and 2 show title and fall back to the file name of path; type 1 shows a count; type 3
     * shows title even when it is empty; any other type gives an empty string.
     */
    public String getDisplayName() {
        if (type == 0) {
            if (TextUtils.isEmpty(title)) {
                if (uploadPos == 5) {
                    return PackageUtils.getApkLabelFromPath(PackageUtils.getSourcePathOfPackage(path));
                } else {
                    return new File(path).getName();
                }
            }
            return title;
        } else if (type == 1) {
            // uploadPos picks the count format, and values outside 0 to 8 use the generic file
            // one.
            int countId = R.string.comm_filenum_file;
            switch (uploadPos) {
                case 0:
                    countId = R.string.comm_filenum_file;
                    break;
                case 1:
                    countId = R.string.comm_filenum_image;
                    break;
                case 2:
                    countId = R.string.comm_filenum_audio;
                    break;
                case 3:
                    countId = R.string.comm_filenum_video;
                    break;
                case 4:
                    countId = R.string.comm_filenum_document;
                    break;
                case 5:
                    countId = R.string.comm_filenum_app;
                    break;
                case 6:
                    countId = R.string.comm_filenum_apk;
                    break;
                case 7:
                    countId = R.string.comm_filenum_zip;
                    break;
                case 8:
                    countId = R.string.comm_filenum_bigfile;
                    break;
                default:
                    countId = R.string.comm_filenum_file;
                    break;
            }
            try {
                JSONArray array = new JSONArray(pathList);
                int length = array.length();
                // The count is the number of JSON entries, not checked on disk; three entries
                // format as 3, and unparsable JSON formats 0.
                return String.format(ResourceUtil.getString(countId), length);
            } catch (JSONException e) {
                e.printStackTrace();
                return String.format(ResourceUtil.getString(countId), 0);
            }
        } else if (type == 2) {
            if (TextUtils.isEmpty(title)) {
                return new File(path).getName();
            }
            return title;
        } else if (type == 3) {
            return title;
        }
        return "";
    }

    public boolean isUploaded() {
        // Only 1 counts as uploaded; every other value reads as not uploaded.
        return (hasUpload == 1);
    }


    public ContentValues toContentValues() {
        // Keys match the table_upload columns; _id is not put, so an insert gets a new
        // autoincrement id.
        ContentValues tmp = new ContentValues();
        tmp.put("title", title);
        tmp.put("type", type);
        tmp.put("upload_pos", uploadPos);
        tmp.put("path", path);
        tmp.put("path_list", pathList);
        tmp.put("time", time);
        tmp.put("has_upload", hasUpload);
        return tmp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // An exact class comparison, so a subclass instance falls through to Object.equals, which
        // is false here because identity was already checked.
        if (o.getClass() == UploadItem.class) {
            UploadItem tmp = (UploadItem) o;
            // title, uploadPos and hasUpload are ignored, so two rows that differ only in those
            // fields compare equal.
            if (type == tmp.type && path.equals(tmp.path) && pathList.equals(tmp.pathList) && time == tmp.time)
                return true;
            return false;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Concatenates the same four fields that equals compares, so equal items get equal hashes;
        // the null checks guard the public fields.
        String tmp = String.valueOf(type);
        if (path != null)
            tmp += path;
        if (pathList != null)
            tmp += pathList;
        tmp += String.valueOf(time);
        return tmp.hashCode();
    }
}
