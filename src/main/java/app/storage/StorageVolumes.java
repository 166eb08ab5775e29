/*
 * Builds, once per process, the list of storage volumes the app can use, and answers path queries
 * from it. Candidates come in three passes: the reflective VolumeList, then
 * StoragePaths.getExternalVolumes, then the primary external storage directory. A later pass adds
 * a path only when findVolume has not already seen it, and StatFs must report at least one block
 * for the volume to be kept. The list is then sorted with non-removable volumes first, which
 * getPrimaryPath relies on.
 */
package app.storage;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

public class StorageVolumes {
    private static StorageVolumes instance = null;
    /**
     * Only the constructor fills this list. getVolumes hands out this same list, so a change made
     * by one caller is seen by every other caller.
     */
    private ArrayList<StorageVolume> volumes = new ArrayList<>();

    private StorageVolumes() {
        long blockCount;
        for (StorageVolume volume : new StoragePaths.VolumeList().listVolumes()) {
            try {
                File file = new File(volume.path);
                try {
                    blockCount = (long) new StatFs(volume.path).getBlockCount();
                    if (blockCount >= 1) {
                        // From API 23 a volume must exist and be readable; before that it must
                        // also be writable.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (file.exists() && file.canRead()) {
                                volumes.add(volume);
                            }
                        } else if (file.exists() && file.canRead() && file.canWrite()) {
                            volumes.add(volume);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Set<String> externalVolumes = StoragePaths.getExternalVolumes();
        for (String str : externalVolumes) {
            if (findVolume(str) == null) {
                StorageVolume volume = new StorageVolume();
                volume.path = str;
                volume.removable = true;
                try {
                    // Volumes from the external scan are marked removable. A StatFs failure here
                    // is only printed and the path is still added, whereas a block count below one
                    // skips the path.
                    if ((long) new StatFs(volume.path).getBlockCount() < 1) {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                volumes.add(volume);
            }
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String path;
        try {
            // findVolume compares exact strings, so the canonical form decides whether the primary
            // directory is already listed; getPath is the fallback when resolving fails.
            path = externalStorageDirectory.getCanonicalPath();
        } catch (IOException e) {
            path = externalStorageDirectory.getPath();
        }

        if (findVolume(path) == null) {
            StorageVolume volume = new StorageVolume();
            volume.path = path;
            // When the external scan found other cards, the primary directory counts as built-in.
            // Otherwise it counts as removable unless the platform, from API 9, reports that it is
            // not.
            if (externalVolumes.size() > 0) {
                volume.removable = false;
            } else {
                volume.removable = true;
                if (Build.VERSION.SDK_INT >= 9) {
                    volume.removable = Environment.isExternalStorageRemovable();
                }
            }

            try {
                blockCount = (long) new StatFs(volume.path).getBlockCount();
                if (blockCount > 0) {
                    volumes.add(volume);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On this model only the external storage directory counts as removable.
        if (externalVolumes.size() > 0 && Build.MODEL.contains("HUAWEI Y325")) {
            for (StorageVolume volume2 : volumes) {
                // This replaces every volume's flag, including flags read from StorageManager,
                // before the sort runs.
                volume2.removable = volume2.path.equals(path);
            }
        }
        // Non-removable volumes first.
        Collections.sort(volumes, new Comparator<StorageVolume>() {
            @Override
            public int compare(StorageVolume lhs, StorageVolume rhs) {
                if (lhs.removable) {
                    return 1;
                }
                return rhs.removable ? -1 : 0;
            }
        });
    }

    public static StorageVolumes getInstance() {
        // The first call runs the full scan; later calls return the same object, so volumes
        // mounted afterwards are not picked up.
        if (instance == null) {
            synchronized (StorageVolumes.class) {
                if (instance == null) {
                    instance = new StorageVolumes();
                }
            }
        }

        return instance;
    }

    // Returns {total bytes, available bytes}.
    @TargetApi(18)
    public static long[] getSpaceStats(String path) {
        long[] stats = new long[2];

        try {
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();

            // The int block figures are widened to long before multiplying. For example, 1,000,000
            // blocks of 4096 bytes is 4,096,000,000 bytes, which is past the int maximum. On any
            // failure both entries stay 0.
            stats[0] = blockCount * blockSize;
            stats[1] = availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return stats;
    }

    public String getPrimaryPath() {
        for (StorageVolume volume : this.volumes) {
            if (!volume.removable) {
                return volume.path;
            }
        }

        // With no non-removable volume the first entry is returned, and an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        return this.volumes.get(0).path;
    }

    public ArrayList<String> getRemovablePaths() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (StorageVolume volume : this.volumes) {
            if (volume.removable) {
                arrayList.add(volume.path);
            }
        }

        return arrayList;
    }

    public ArrayList<StorageVolume> getVolumes() {
        return this.volumes;
    }

    public boolean hasMultipleVolumes() {
        if (getInstance().getVolumes().size() > 1) {
            return true;
        }
        return false;
    }

    public StorageVolume findVolume(String path) {
        for (StorageVolume volume : volumes) {
            // Matching is exact string equality, and path must not be null.
            if (path.equals(volume.path)) {
                return volume;
            }
        }

        return null;
    }
}
