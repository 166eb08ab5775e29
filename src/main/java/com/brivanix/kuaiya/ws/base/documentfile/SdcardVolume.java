/*
 * Finds removable storage volumes that the app cannot write directly and maps paths onto them for
 * tree-URI access. A synchronized scan runs from the first fromPath call, reads each volume
 * through hidden StorageManager and StorageVolume methods, and files each non-primary volume that
 * fails a write probe into volumes, when it has a uuid and a tree picker exists, or into
 * legacyPaths otherwise. fromPath matches a path by prefix against volumes, and fromUuid searches
 * the same list without starting the scan. Lookups through fromPath return null outside API 21 and
 * 22.
 */
package com.brivanix.kuaiya.ws.base.documentfile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import app.AppContext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdcardVolume {
    /**
     * Set at the end of every loadVolumes call whether or not the scan succeeded, so fromPath does
     * not retry a failed scan.
     */
    static boolean volumesReady;
    // Removable volumes that are only writable through their document tree
    private static final List<SdcardVolume> volumes = new CopyOnWriteArrayList();
    // Non-writable removable volumes without a usable uuid or tree chooser
    private static final List<String> legacyPaths = new CopyOnWriteArrayList();
    /**
     * Primary external storage root; DocumentFiles returns plain files for paths that start with
     * it.
     */
    public static String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    // Tree document access is only used on API 21 and 22
    public static final boolean treeUriSupported;
    public String uuid;
    /**
     * Mount path of the volume, the prefix that fromPath matches and treeUriFor strips.
     */
    public String path;

    static {
        treeUriSupported = Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23;
    }

    // Probes a directory by creating and deleting a temporary file in it.
    private static boolean isWritableDir(String path) {
        // The probe name carries the current time, which makes a clash with an existing file
        // unlikely.
        File dir = new File(path + File.separator + "_zapya_test_" + System.currentTimeMillis());
        // If a file of that name already exists and can be deleted, the directory counts as
        // writable without creating anything.
        if (dir.exists() && dir.delete()) {
            return true;
        }
        boolean isWritable;
        try {
            // Every outcome deletes the probe; an IOException or a false createNewFile means not
            // writable, and other throwables are rethrown after cleanup.
            isWritable = dir.createNewFile();
        } catch (IOException e) {
            dir.delete();
            return false;
        } catch (Throwable th) {
            dir.delete();
            throw th;
        }
        if (!isWritable) {
            dir.delete();
            return false;
        }
        dir.delete();
        return true;
    }

    public static SdcardVolume fromFile(File file) {
        return fromPath(getCanonicalOrAbsolutePath(file));
    }

    public static SdcardVolume fromPath(String fullPath) {
        if (fullPath == null) {
            return null;
        }
        // Runs the scan before the API check; on unsupported levels loadVolumes only marks itself
        // done.
        if (!volumesReady) {
            loadVolumes();
        }
        if (!treeUriSupported) {
            return null;
        }
        // The first volume whose path is a string prefix of fullPath wins.
        for (SdcardVolume info : volumes) {
            if (fullPath.startsWith(info.path)) {
                return info;
            }
        }
        return null;
    }

    public static SdcardVolume fromUuid(String uuid) {
        // Does not call loadVolumes, so it finds nothing before the first fromPath call.
        for (SdcardVolume info : volumes) {
            if (info.uuid.equals(uuid)) {
                return info;
            }
        }
        return null;
    }

    public static String getCanonicalOrAbsolutePath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    // Reads the storage volumes through hidden StorageManager/StorageVolume methods.
    private static synchronized void loadVolumes() {
        // The synchronized check of volumesReady keeps concurrent first callers from scanning
        // twice.
        if (treeUriSupported && !volumesReady) {
            boolean hasTreeDocumentChooser;
            // An activity for OPEN_DOCUMENT_TREE must exist for any volume to be stored in
            // volumes; without one every removable volume is handled like one without a uuid.
            List<ResolveInfo> resolveInfos = AppContext.getInstance().getContext().getPackageManager().queryIntentActivities(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 65536);
            if (resolveInfos == null || resolveInfos.size() == 0) {
                hasTreeDocumentChooser = false;
            } else {
                hasTreeDocumentChooser = true;
            }
            // Both lists are emptied before refilling, so a scan replaces earlier results.
            volumes.clear();
            legacyPaths.clear();
            StorageManager storageManager = (StorageManager) AppContext.getInstance().getContext().getSystemService(Context.STORAGE_SERVICE);
            try {
                Class<?> cls = Class.forName("android.os.storage.StorageVolume");
                Method getVolumeList = storageManager.getClass().getMethod("getVolumeList", new Class[0]);
                Method getUuid = cls.getMethod("getUuid", new Class[0]);
                Method getPath = cls.getMethod("getPath", new Class[0]);
                Method isPrimary = cls.getMethod("isPrimary", new Class[0]);
                Object invoke = getVolumeList.invoke(storageManager, new Object[0]);
                int count = Array.getLength(invoke);
                for (int i = 0; i < count; i++) {
                    Object obj = Array.get(invoke, i);
                    String uuid = (String) getUuid.invoke(obj, new Object[0]);
                    // Primary storage is skipped, and removable volumes that pass the write probe
                    // end up in neither list.
                    if (!((Boolean) isPrimary.invoke(obj, new Object[0])).booleanValue()) {
                        if (uuid == null || !hasTreeDocumentChooser) {
                            String path = (String) getPath.invoke(obj, new Object[0]);
                            if (!isWritableDir(path)) {
                                legacyPaths.add(path);
                            }
                        } else {
                            SdcardVolume sdcardVolume = new SdcardVolume();
                            sdcardVolume.path = (String) getPath.invoke(obj, new Object[0]);
                            if (!isWritableDir(sdcardVolume.path)) {
                                sdcardVolume.uuid = uuid;
                                volumes.add(sdcardVolume);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A reflection failure ends the scan early; volumes found up to then remain, and
                // volumesReady is still set below.
                e.printStackTrace();
            }
        }
        volumesReady = true;
    }
}
