/*
 * Finds storage mount points on the device in four independent ways: a reflective call to
 * StorageManager's getVolumeList, the mount points declared in a vold fstab file, the FAT-type
 * mounts reported by the "mount" command, and the SECONDARY_STORAGE environment variable.
 * getExternalVolumes keeps only paths named by both the mount output and the fstab list, drops the
 * primary external storage directory, and adds the SECONDARY_STORAGE entries. StorageVolumes
 * merges that set with the VolumeList results. Each source reports a failure by printing the
 * exception and returning an empty or partial result.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import app.AppContext;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StoragePaths {
    /**
     * Eager singleton. The instance holds no state; all scanning is done by static methods or by
     * VolumeList.
     */
    private static final StoragePaths instance = new StoragePaths();

    public static StoragePaths getInstance() {
        return instance;
    }

    // Where the app's own apk is copied to be shared: <root>/<app label>.apk
    public String getApkPath() {
        // The file name is the app's display label as loaded from the package manager, so any
        // spaces in the label end up in the path.
        Context context = AppContext.getInstance().getContext();
        return PathManager.getInstance().getRootPath() + File.separator
                + context.getApplicationInfo().loadLabel(context.getPackageManager()) + ".apk";
    }

    public static class VolumeList {
        private StorageManager storageManager;
        private Method volumeListMethod;

        public VolumeList() {
            // Below API 9 both fields stay null, and volumeListMethod also stays null when the
            // lookup fails; in either case listVolumes returns an empty list.
            if (Build.VERSION.SDK_INT >= 9) {
                storageManager = (StorageManager) AppContext.getInstance().getContext().getSystemService("storage");
                try {
                    volumeListMethod = storageManager.getClass().getMethod("getVolumeList");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reads path and removable flag from a hidden StorageVolume object via reflection.
        private StorageVolume toVolume(Object obj) {
            try {
                StorageVolume volume = new StorageVolume();
                // Both getters are looked up by name on each volume's own class. If either one is
                // missing, or isRemovable returns null, the catch turns the whole volume into
                // null, which listVolumes skips.
                volume.path = (String) obj.getClass().getDeclaredMethod("getPath").invoke(obj);
                volume.removable = (Boolean) obj.getClass().getDeclaredMethod("isRemovable").invoke(obj);
                return volume;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public List<StorageVolume> listVolumes() {
            Object[] objArr;
            List<StorageVolume> arrayList = new ArrayList<>();
            if (this.volumeListMethod == null) {
                return arrayList;
            }
            try {
                // A failed invocation is treated like a missing method: the list comes back empty.
                objArr = (Object[]) this.volumeListMethod.invoke(this.storageManager, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
                objArr = null;
            }
            if (objArr != null) {
                for (Object object : objArr) {
                    StorageVolume volume = toVolume(object);
                    if (volume != null) {
                        arrayList.add(volume);
                    }
                }
            }
            return arrayList;
        }
    }

    // Collects the mount points declared by "dev_mount" lines of the vold fstab.
    private static List<String> readFstabVolumes() {
        List<String> list = new ArrayList<>();
        // internal_sd.fstab wins when it exists. vold.fstab is read only as the fallback, and with
        // neither file the list is empty.
        File file = new File("/system/etc/internal_sd.fstab");
        if (!file.exists()) {
            file = new File("/system/etc/vold.fstab");
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            DataInputStream dataInputStream = null;
            BufferedReader bufferedReader = null;
            try {
                fileInputStream = new FileInputStream(file.toString());
                dataInputStream = new DataInputStream(fileInputStream);
                bufferedReader = new BufferedReader(new InputStreamReader(dataInputStream));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // All lines are gathered first and parsed after the streams are closed, so a
                    // read error part-way through still leaves the lines read so far to be parsed.
                    stringBuilder.append(readLine + "\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dataInputStream != null) {
                    try {
                        dataInputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (stringBuilder.toString() != null) {
                for (String line : stringBuilder.toString().split("\n")) {
                    if (line != null) {
                        String trimmed = line.trim();
                        if (!trimmed.startsWith("#") && trimmed.contains("dev_mount")) {
                            // Fields are split on single whitespace characters, so the mount point
                            // sits at index 2 only when the first fields are separated by exactly
                            // one space or tab. For example, "dev_mount sdcard /mnt/sdcard auto
                            // /devices/x" gives "/mnt/sdcard".
                            String[] split = trimmed.split("\\s");
                            if (split.length > 2 && split[2] != null) {
                                String mountPoint = split[2];
                                // drop anything from the ':' on
                                int indexOf = mountPoint.indexOf(58);
                                if (indexOf != -1) {
                                    mountPoint = mountPoint.substring(0, indexOf);
                                }
                                list.add(mountPoint);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    // Collects the mount points of vfat/exfat file systems listed by the "mount" command.
    private static List<String> readMountVolumes() {
        List<String> arrayList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        try {
            // stderr is merged into stdout, so error text is scanned too. The output is read only
            // after the command has exited.
            Process process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
            process.waitFor();
            inputStream = process.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                stringBuilder.append(new String(buffer, 0, read));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        for (String line : stringBuilder.toString().split("\n")) {
            // A line qualifies when vfat or exfat appears anywhere in it, and field 1 is taken as
            // the mount point. For example, "/dev/block/vold/x /storage/sdcard1 vfat rw 0 0"
            // yields "/storage/sdcard1".
            if (line.contains("vfat") || line.contains("exfat")) {
                String[] split = line.split("\\s");
                if (split.length > 1 && split[1] != null) {
                    arrayList.add(split[1]);
                }
            }
        }
        return arrayList;
    }

    private static Set<String> getSecondaryStorage() {
        String path = Environment.getExternalStorageDirectory().getPath();
        Set<String> hashSet = new HashSet<>();
        // SECONDARY_STORAGE may hold several paths joined by File.pathSeparator. Each one is kept
        // only if it differs from the primary external directory and is readable and writable at
        // the time of the call.
        String str = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(str)) {
            for (String str2 : str.split(File.pathSeparator)) {
                if (!path.equals(str2)) {
                    File file = new File(str2);
                    if (file.exists() && file.canRead() && file.canWrite()) {
                        hashSet.add(str2);
                    }
                }
            }
        }
        return hashSet;
    }

    public static Set<String> getExternalVolumes() {
        Set<String> secondaryStorage = getSecondaryStorage();
        String path = Environment.getExternalStorageDirectory().getPath();
        List<String> readMountVolumes = readMountVolumes();
        List<String> readFstabVolumes = readFstabVolumes();
        Set<String> hashSet = new HashSet<>();
        // A path must appear in both lists, must not be the primary external directory, and must
        // pass the same read/write checks; the set collapses any path repeated in either list.
        for (String str : readMountVolumes) {
            for (String str2 : readFstabVolumes) {
                if (str.equals(str2) && !str.equals(path)) {
                    File file = new File(str);
                    if (file.exists() && file.canRead() && file.canWrite()) {
                        hashSet.add(str);
                    }
                }
            }
        }
        // SECONDARY_STORAGE entries skip the cross-check, having already passed
        // getSecondaryStorage's own filter.
        hashSet.addAll(secondaryStorage);
        return hashSet;
    }
}
