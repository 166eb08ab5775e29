/*
 * A process-wide LRU cache holds decoded bitmaps, with a budget measured in bytes. getInstance
 * builds the single instance lazily, sized from the screen. The package-private get, put and
 * remove calls wrap the LruCache, logging and swallowing any failure.
 */
package app.media.thumbnail;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import app.AppContext;
import app.device.SystemServices;
import app.layout.AndroidVersion;
import app.layout.ScreenUtils;

public class MemoryBitmapCache {

    private static MemoryBitmapCache instance;
    private LruCache<String, Bitmap> cache;

    private MemoryBitmapCache(int maxSize) {
        cache = new LruCache<String, Bitmap>(maxSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                int bytes = 0;
                if (value != null) {
                    if (AndroidVersion.isKitKatOrLater()) {
                        bytes = value.getAllocationByteCount();
                    } else {
                        bytes = value.getByteCount();
                    }
                }
                return bytes;
            }
        };
    }

    public static MemoryBitmapCache getInstance() {
        if (instance == null) {
            // This is a double-checked lock. Only the first caller to pass the inner null check
            // builds the cache, so the size is fixed from the screen metrics at that moment.
            synchronized (MemoryBitmapCache.class) {
                if (instance == null) {
                    int kb = 1024;
                    // two ARGB screen-sized bitmaps, clamped to 1 MB .. 16 MB
                    int cacheSize = 2 * 4 * ScreenUtils.getInstance().screenWidth
                            * ScreenUtils.getInstance().screenHeight;
                    if (AppContext.initialized) {
                        ActivityManager am = SystemServices.getActivityManager(AppContext.getInstance()
                                .getContext());
                        int memoryClass = am.getMemoryClass();
                        if (memoryClass / 16 > 16) {

                        } else {

                        }
                    }
                    // For a 1440x2560 screen, 2*4*1440*2560 = 29,491,200 bytes, which exceeds
                    // 16,777,216 and is clamped. A 720x1280 screen gives 7,372,800 and is kept as
                    // is.
                    if (cacheSize > 16 * kb * kb) {
                        cacheSize = 16 * kb * kb;
                    } else if (cacheSize < kb * kb) {
                        cacheSize = kb * kb;
                    }
                    instance = new MemoryBitmapCache(cacheSize);
                }
            }
        }
        return instance;
    }

    void removeBitmap(String key) {
        try {
            cache.remove(key);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    Bitmap getBitmap(String key) {
        try {
            Bitmap bmp = cache.get(key);
            // A recycled bitmap is reported as a miss, but its entry stays in the cache until it
            // is evicted or removed.
            if (bmp != null && !bmp.isRecycled()) {
                return bmp;
            }
            return null;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    void putBitmap(String key, Bitmap bitmap) {
        try {
            // An empty key is never stored; ThumbLoader.getKey yields one for source types it does
            // not handle.
            if (!TextUtils.isEmpty(key) && bitmap != null) {
                cache.put(key, bitmap);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    void clear() {
    }

}
