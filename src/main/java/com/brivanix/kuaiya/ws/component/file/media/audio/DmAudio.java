/*
 * Builds audio entries from MediaStore rows or from files, reading each audio column separately so
 * a missing or unreadable column leaves its default instead of aborting the entry. Both factories
 * check a class-wide cache keyed by path and modification time first and store the new entry
 * afterwards, so while a file is unchanged repeated scans hand back the same instance. The size
 * and duration thresholds here drive AudioLibrary's filters.
 */
package com.brivanix.kuaiya.ws.component.file.media.audio;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.AppContext;

import app.cache.dirs.FileUtils;

import com.brivanix.kuaiya.ws.component.file.media.DmMedia;

import java.io.File;

public class DmAudio extends DmMedia {

    private static final long serialVersionUID = 1L;

    /**
     * 512000 bytes; AudioLibrary compares it with >= in MediaStore selections and with > against
     * file lengths.
     */
    public static long MIN_FILE_SIZE = 500 * 1024L;
    /**
     * 60000 milliseconds; compared with >= in selections and with > when filtering individual
     * tracks.
     */
    public static long MIN_DURATION = 60 * 1000L;

    /**
     * The cache is only read, written and cleared under the class lock.
     */
    private static ArrayMap<Integer, DmAudio> sCache = new ArrayMap<>();

    public long mDuration = 0;

    public long mArtistId = -1;
    public String mArtist = "";

    public long mAlbumId = -1;
    public String mAlbum = "";

    /**
     * -1 marks that the IS_MUSIC column was not read; isMusic treats anything but 1 as not music.
     */
    public int mIsMusic = -1;

    /**
     * Builds an entry with only the path set; getAllAudios uses such a bare entry just to test
     * list membership.
     */
    public DmAudio(String filePath) {
        super(filePath);
    }

    public static DmAudio fromCursor(Cursor cursor) {
        // DATA is read outside any try block, so it must be in the projection; getProjection
        // includes it.
        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

        // A cache hit returns the shared instance as is, so later changes to it are seen by every
        // holder.
        DmAudio audio = getCached(filePath);
        if (audio != null) {
            return audio;
        }

        audio = new DmAudio(filePath);
        DmMedia.fromCursor(audio, cursor);

        try {
            // Each column sits in its own try, so a failure leaves that field at its default and
            // the remaining columns are still read.
            audio.mIsMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        try {
            audio.mDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        try {
            audio.mArtistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        try {
            audio.mArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // After this line the artist field is never null for entries built by this factory.
        audio.mArtist = TextUtils.isEmpty(audio.mArtist) ? "" : audio.mArtist;

        try {
            audio.mAlbumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        try {
            audio.mAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        audio.mAlbum = TextUtils.isEmpty(audio.mAlbum) ? "" : audio.mAlbum;

        putCache(audio, filePath);

        return audio;
    }

    public static DmAudio fromFile(File file) {
        String filePath = file.getAbsolutePath();
        DmAudio audio = getCached(filePath);
        if (audio != null) {
            return audio;
        }

        audio = new DmAudio(file.getAbsolutePath());
        DmMedia.fromFile(audio, file);

        Cursor cursor = null;
        try {
            cursor = AppContext.getInstance().getContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, getProjection(), MediaStore.Audio.Media.DATA + " = ?",
                    new String[]{file.getAbsolutePath()}, null);
            if (cursor != null) {
                // With no row for this path, moveToFirst fails and each getter below throws; the
                // empty catches leave the defaults, so mIsMusic stays -1 and the file is not
                // treated as music.
                cursor.moveToFirst();

                try {
                    audio.mIsMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                } catch (Exception ex) {
                } catch (Error error) {
                }
                try {
                    audio.mTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                } catch (Exception ex) {
                } catch (Error error) {
                }
                try {
                    audio.mDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                } catch (Exception ex) {
                } catch (Error error) {
                }
                try {
                    audio.mArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                } catch (Exception ex) {
                } catch (Error error) {
                }
                try {
                    audio.mArtistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                } catch (Exception ex) {
                } catch (Error error) {
                }
                try {
                    audio.mAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                } catch (Exception ex) {
                } catch (Error error) {
                }
                try {
                    audio.mAlbumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                } catch (Exception ex) {
                } catch (Error error) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // An entry with no title from MediaStore takes one from the file through
        // FileUtils.getFileTitle.
        if (TextUtils.isEmpty(audio.mTitle)) {
            audio.mTitle = FileUtils.getFileTitle(file);
        }
        // Only null is replaced here; an empty value read from the cursor is kept as it is.
        if (audio.mArtist == null) {
            audio.mArtist = "";
        }
        if (audio.mAlbum == null) {
            audio.mAlbum = "";
        }

        putCache(audio, filePath);

        return audio;
    }

    private synchronized static DmAudio getCached(String filePath) {
        return sCache.get(buildCacheKey(filePath));
    }

    // The key includes the modification time so a changed file is read again
    private static Integer buildCacheKey(String filePath) {
        // For a file that does not exist lastModified returns 0, so the key is the hash of the
        // path followed by _0.
        return (filePath + "_" + new File(filePath).lastModified()).hashCode();
    }

    public static String[] getProjection() {
        // Returns a new array on each call; it lists every column that fromCursor and fromFile
        // read.
        return new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.IS_MUSIC,};
    }

    private synchronized static void putCache(DmAudio media, String filePath) {
        sCache.put(buildCacheKey(filePath), media);
    }

    public synchronized static void clearCache() {
        // Drops every cached entry, so the next scan builds fresh objects from MediaStore.
        sCache.clear();
    }

    public String getArtistAlbum() {
        // Joins with " - " only when both are present: artist A and album B give "A - B", only one
        // gives that value alone, and neither gives an empty string.
        StringBuilder sb = new StringBuilder();
        boolean hasArtist = !TextUtils.isEmpty(mArtist);
        boolean hasAlbum = !TextUtils.isEmpty(mAlbum);

        if (hasArtist && hasAlbum) {
            sb.append(mArtist).append(" - ").append(mAlbum);
        } else {
            if (hasArtist) {
                sb.append(mArtist);
            }
            if (hasAlbum) {
                sb.append(mAlbum);
            }
        }
        return sb.toString();
    }

    public boolean isMusic() {
        return mIsMusic == 1;
    }

}
