/*
 * Reads a media file's duration in milliseconds with MediaMetadataRetriever. Non-zero results are
 * kept in a static concurrent map keyed by path and modification time. getDurationText formats the
 * cached or freshly read value, or returns an empty string when none is known.
 */
package app.media;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.layout.TimeUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class DurationCache {

    private static ConcurrentHashMap<String, Long> durations = new ConcurrentHashMap<>();

    private static long readCache(String path) {
        Long duration = durations.get(cacheKey(path));
        return duration == null ? 0 : duration;
    }

    public static long getDuration(final String path) {
        long val = readCache(path);
        // Zero means either not cached or unreadable, so a file whose duration cannot be read is
        // probed again on every call.
        if (val != 0) {
            return val;
        }

        long duration = 0;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(durationStr)) {
                // A non-numeric value throws here and is caught, leaving 0.
                duration = Long.parseLong(durationStr);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            try {
                if (retriever != null) {
                    retriever.release();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        if (duration != 0) {
            putCache(duration, path);
        }
        return duration;
    }

    public static String getDurationText(final String path) {
        long duration = getDuration(path);
        if (duration == 0) {
            return "";
        }
        return TimeUtils.formatDuration(duration);
    }

    private static String cacheKey(String path) {
        // For path "a" with no file on disk, lastModified is 0 and the key is "97_0". Editing the
        // file changes the key, so the old entry remains until clearCache.
        return path.hashCode() + "_" + new File(path).lastModified();
    }

    private static void putCache(long duration, String path) {
        durations.put(cacheKey(path), duration);
    }

    public static void clearCache() {
        durations.clear();
    }
}
