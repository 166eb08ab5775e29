/*
 * Loads a bitmap for a File or URL source through up to three tiers: the shared MemoryBitmapCache,
 * a per-loader disk directory, and then decoding from the source itself. load tries each tier in
 * turn and writes a freshly decoded bitmap back to both caches. cachePath names the disk file, and
 * getKey derives the memory key from that path. The constructor fixes which tiers are used, and
 * every public call logs and swallows failures, returning null or doing nothing.
 */
package app.media.thumbnail;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import java.io.File;
import java.net.URL;

import app.cache.dirs.FileUtils;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;

public class ThumbLoader {
    private MemoryBitmapCache memoryCache;
    private boolean thumbnail;
    private String cacheDir = "";
    private boolean useMemoryCache;
    private boolean useDiskCache;
    private int width;
    private int height;
    private boolean lowQuality;

    /**
     * Disk caching is on exactly when diskCacheDir is non-empty, and the directory is created if
     * it is missing. With disk caching off, cacheDir stays empty, yet paths are still computed
     * because they form the memory keys.
     */
    public ThumbLoader(int width, int height, boolean isThumbnail, boolean useMemoryCache, String diskCacheDir) {
        this.width = width;
        this.height = height;
        this.thumbnail = isThumbnail;
        this.useMemoryCache = useMemoryCache;
        this.useDiskCache = !TextUtils.isEmpty(diskCacheDir);
        if (useDiskCache) {
            File dir = new File(diskCacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            this.cacheDir = diskCacheDir;
        }

        if (useMemoryCache) {
            // All loaders share one process-wide memory cache, so memory keys carry the loader's
            // size to keep loaders with the same disk directory apart.
            this.memoryCache = MemoryBitmapCache.getInstance();
        }
    }

    /**
     * Only decodeBitmap reads this flag, passing it to ThumbnailLoader.loadThumbnail for image
     * files, so it must be set before loading.
     */
    public void setLowQuality(boolean lowQuality) {
        this.lowQuality = lowQuality;
    }

    public void clearMemory() {
        try {
            if (useMemoryCache) {
                memoryCache.clear();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the entry for the source's current identity from each enabled tier. For a File, that
     * identity includes its present modification time.
     */
    public void remove(Object source) {
        if (source == null) {
            return;
        }
        try {
            if (useMemoryCache) {
                removeMemory(source);
            }
            if (useDiskCache) {
                removeDisk(source);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void removeDisk(Object source) {
        try {
            if (useDiskCache) {
                if (source == null) {
                    return;
                }
                String diskPath = cachePath(source);
                BitmapDiskCache.deleteFile(diskPath);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void removeMemory(Object source) {
        try {
            if (useMemoryCache) {
                if (source == null) {
                    return;
                }
                String key = getKey(source);
                memoryCache.removeBitmap(key);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public Bitmap load(Object param) {
        if (param == null) {
            return null;
        }
        try {
            String key = getKey(param);
            Bitmap bmp = null;
            if (useMemoryCache) {
                bmp = memoryCache.getBitmap(key);
            }
            if (bmp == null) {
                // The memory key is the disk path plus the loader's size, so an entry found in
                // either tier uses one source identity.
                String path = cachePath(param);
                if (useDiskCache) {
                    bmp = BitmapDiskCache.decodeFile(path);
                }
                // Control reaches here when the disk file is missing or cannot be decoded.
                // Deleting the path clears an unreadable file before the source is decoded again.
                if (bmp == null) {
                    if (useDiskCache) {
                        removeDisk(param);
                    }
                    bmp = decodeBitmap(param);
                    if (bmp != null && useDiskCache) {
                        // The write runs on a background task. recycle is false because the same
                        // bitmap is also returned and put in memory.
                        BitmapDiskCache.saveFile(path, bmp, false);
                    }
                }
                // Bitmaps read from disk also pass through here, so a disk hit fills the memory
                // tier too.
                if (bmp != null && useMemoryCache) {
                    memoryCache.putBitmap(key, bmp);
                }
            }
            return bmp;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both sizes ignore the source and return the constructor values. getKey and decodeBitmap read
     * them through these overridable methods, so an override changes the key and the decode size
     * together.
     */
    public int getWidth(Object param) {
        return width;
    }

    public int getHeight(Object param) {
        return height;
    }

    public Bitmap loadFromMemory(Object param) {
        if (param == null) {
            return null;
        }
        try {
            Bitmap bmp = null;
            if (useMemoryCache) {
                String key = getKey(param);
                bmp = memoryCache.getBitmap(key);
            }
            return bmp;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * For cacheDir /c, a file whose path hashes to 42, modified at 1000, in a 200x200 loader gets
     * the key /c/42_1000_200x200. An empty path stays empty, so that source is never cached in
     * memory.
     */
    public String getKey(Object param) {
        String path = cachePath(param);
        return path.isEmpty() ? path : path + "_" + getWidth(param) + "x" + getHeight(param);
    }

    public String cachePath(Object param) {
        try {
            normalize(param);
            if (param == null) {
                return "";
            }
            String src = sourcePath(param);
            // The file name uses the String hash of the absolute path or URL text rather than the
            // text itself.
            int hash = src.hashCode();
            String hashCode = String.valueOf(hash);
            String path = "";
            if (param instanceof File) {
                // Adding the modification time gives an edited file a new name, so its older
                // cached thumbnail is no longer found and cannot be returned stale.
                long lastTime = ((File) param).lastModified();
                path = cacheDir + File.separator + hashCode + "_" + String.valueOf(lastTime);
            } else if (param instanceof URL) {
                path = cacheDir + File.separator + hashCode;
            }
            // Any other source type yields an empty path.
            return path;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return "";
        }
    }

    public Object normalize(Object param) {
        return param;
    }

    private String sourcePath(Object param) {
        if (param == null) return "";
        if (param instanceof File) {
            return ((File) param).getAbsolutePath();
        } else if (param instanceof URL) {
            return param.toString();
        }
        return "";
    }

    private Bitmap decodeBitmap(Object param) {
        try {
            normalize(param);
            if (param == null) {
                return null;
            }
            int w = getWidth(param);
            int h = getHeight(param);
            Bitmap bmp = null;
            if (param instanceof File) {
                File file = ((File) param);
                String path = file.getAbsolutePath();
                if (file.exists()) {
                    String name = file.getName();
                    // The file type is judged from the name through FileUtils, and the first
                    // matching check wins. Files that match none of the checks, or no longer
                    // exist, give null.
                    if (FileUtils.isImage(name)) {//image
                        bmp = ThumbnailLoader.loadThumbnail(path, w, h, false, lowQuality);
                    } else if (FileUtils.isAudio(name)) {// music
                        bmp = ThumbnailLoader.loadAlbumArt(path);
                    } else if (FileUtils.isVideo(name)) {//video
                        bmp = ThumbnailLoader.loadVideoThumbnail(path, w, h);
                    } else if (FileUtils.isApk(name)) {//apk
                        bmp = PackageUtils.getAppIconBitmap(path);
                    }
                }
            } else if (param instanceof URL) {
                bmp = ThumbnailLoader.downloadBitmap((URL) param);
            }
            if (bmp != null && thumbnail) {
                int imgW = bmp.getWidth();
                int imgH = bmp.getHeight();
                if (imgW != w || imgH != h) {
                    // extractThumbnail scales and center-crops to exactly w by h. With
                    // OPTIONS_RECYCLE_INPUT it recycles the decoded bitmap, so only the cropped
                    // copy survives. A bitmap already at w by h is kept as is.
                    bmp = ThumbnailUtils.extractThumbnail(bmp, w, h,
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                }
            }
            return bmp;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

}
