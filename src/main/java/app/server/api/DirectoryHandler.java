/*
 * Serves file-browser requests with JSON. It can list a single directory, the root of every
 * storage volume, or a category of files, and it can also create directories. listStorageRoots and
 * listCategory both reply with an array of objects holding root, path and list keys. addListing
 * builds such an object for one directory by calling listFiles, which turns each existing child
 * into a path, type, name, size and date entry. Failures reach the client only through the HTTP
 * status code.
 */
package app.server.api;

import android.os.Environment;
import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.documentfile.DocumentFiles;

import app.cache.dirs.QqDirs;
import app.cache.dirs.WeChatDirs;
import app.cache.dirs.WeiboDirs;
import app.events.ui.MediaNotifier;
import app.cache.dirs.FileUtils;
import app.filescan.FileQueries;
import app.filescan.util.SdCardAuthorizer;
import app.http.responses.JsonResponses;
import app.settings.prefs.SettingsPrefs;
import app.storage.StorageVolume;
import app.storage.StorageVolumes;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectoryHandler {
    /**
     * Appends one root/path/list object to array and silently skips a rootPath that does not
     * exist. With isCategory the path key is left empty, so the entry describes a volume root
     * rather than a browsed folder. A JSON error is printed and the entry is dropped, so the
     * caller sees a shorter array instead of an exception.
     */
    private static void addListing(String rootPath, String path, boolean isCategory,
                                   JSONArray array) {
        File file = new File(rootPath);
        if (file.exists()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("root", path);
                obj.put("path", isCategory ? "" : rootPath);
                obj.put("list", listFiles(rootPath));
                array.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates root/path as a directory and answers with the status only: 400 when either part is
     * empty, 403 when it already exists, 500 when authorization is needed or mkdirs fails, and 200
     * on success.
     */
    public static void createDirectory(String root, String path, HttpResponse response) {
        if (TextUtils.isEmpty(root) || TextUtils.isEmpty(path)) {
            response.setStatusCode(400);
            return;
        }
        File newDir = DocumentFiles.createFileWithParent(root, path);
        if (newDir.exists()) {
            response.setStatusCode(403);
        } else {
            // When the target needs SD card authorization, mkdirs is never attempted; the client
            // gets 500 and MediaNotifier receives notifyPlay.
            boolean ns = SdCardAuthorizer.needsAuthorization(newDir);
            if (ns) {
                response.setStatusCode(500);
                MediaNotifier.getInstance().notifyPlay();
                return;
            }
            // mkdirs also creates missing parents, so a nested path such as a/b/c succeeds in one
            // request.
            response.setStatusCode(newDir.mkdirs() ? 200 : 500);
        }
    }

    /**
     * Lists the files of one category code in the same envelope shape as listStorageRoots, with
     * root set to the device data directory and path left empty. A category outside 1 to 7 leaves
     * files null and yields one envelope with an empty list. Any exception while querying or
     * building JSON gives 500.
     */
    public static void listCategory(int category, HttpResponse response) {
        try {
            ArrayList<File> files = null;
            switch (category) {
                case 1:
                    files = FileQueries.getLargeFiles();
                    break;
                case 5:
                    files = QqDirs.getInstance().getFiles();
                    break;
                case 6:
                    files = WeChatDirs.getInstance().getFiles();
                    break;
                case 7:
                    files = WeiboDirs.getInstance().getFiles();
                    break;
                case 2:
                    files = FileQueries.getArchiveFiles();
                    break;
                case 3:
                    files = FileQueries.getApkFiles();
                    break;
                case 4:
                    files = FileQueries.getFilesByType(6);
                    break;
            }
            JSONArray array = new JSONArray();
            if (files != null) {
                for (File f : files) {
                    // A query may return files that were removed since, so only those still
                    // present are reported.
                    if (f.exists()) {
                        JSONObject obj = new JSONObject();
                        obj.put("path", f.getAbsolutePath());
                        obj.put("type", FileUtils.getType(f));
                        obj.put("name", f.getName());
                        obj.put("size", f.length());
                        obj.put("date", f.lastModified());
                        array.put(obj);
                    }
                }
            }
            JSONObject obj = new JSONObject();
            obj.put("root", Environment.getDataDirectory().getAbsolutePath());
            obj.put("path", "");
            obj.put("list", array);
            // The flat file array becomes list, then a one-element outer array replaces it, so the
            // client always receives the same array-of-envelopes shape.
            array = new JSONArray();
            array.put(obj);
            JsonResponses.writeArray(response, array);
        } catch (Exception e) {
            response.setStatusCode(500);
        }
    }

    /**
     * With no dir, lists the root of every storage volume; otherwise lists dir itself, tagged with
     * the volume it belongs to. An empty result, such as a dir that does not exist, is answered
     * with 500 instead of an empty array.
     */
    public static void listStorageRoots(String dir, HttpResponse response) {
        JSONArray array = new JSONArray();
        if (TextUtils.isEmpty(dir)) {
            for (StorageVolume sv : StorageVolumes.getInstance().getVolumes()) {
                addListing(sv.path, sv.path, true, array);
            }
        } else {
            // Matching is by substring and the loop never stops early. If several volume paths
            // occur inside dir, the last match in getVolumes order wins; when none match, root
            // stays empty.
            String rootDir = "";
            for (StorageVolume sv : StorageVolumes.getInstance().getVolumes()) {
                if (dir.contains(sv.path)) {
                    rootDir = sv.path;
                }
            }
            addListing(dir, rootDir, false, array);
        }
        if (array.length() > 0) {
            JsonResponses.writeArray(response, array);
        } else {
            response.setStatusCode(500);
        }
    }

    /**
     * Builds JSON entries for the children that FileUtils.listFiles returns for path. The second
     * argument depends on the show-hidden-files setting. Each child has its own try, so one
     * failing entry is skipped without losing the rest.
     */
    public static JSONArray listFiles(String path) {
        File rootFile = new File(path);
        ArrayList<File> fl = FileUtils.listFiles(rootFile, SettingsPrefs
                .getInstance().isShowHiddenFile() ? 0 :
                8, 0);
        JSONArray array = new JSONArray();
        for (File f : fl) {
            try {
                // Entries that vanished between listing and here are skipped, so size and date
                // never come from a missing file, for which File reports 0.
                if (f.exists()) {
                    JSONObject obj = new JSONObject();
                    obj.put("path", f.getAbsolutePath());
                    obj.put("type", FileUtils.getType(f));
                    obj.put("name", f.getName());
                    obj.put("size", f.length());
                    obj.put("date", f.lastModified());
                    array.put(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }
}
