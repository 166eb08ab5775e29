/*
 * Assembles the device's music collection from MediaStore and shapes it into tracks, albums and
 * artists. queryLibraryAudios reads rows that pass a size-or-duration threshold and are flagged as
 * music. getAllAudios then adds files from MediaStoreQuery.getFilesByKind(2) that the query
 * missed, and getAlbums and getArtists regroup that combined list by id. countMusicFiles repeats
 * the same two-stage selection with paths only, and most failures are printed and swallowed, so
 * callers get a possibly partial list instead of an exception.
 */
package com.brivanix.kuaiya.ws.component.file.media.audio;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.filescan.util.MediaStoreQuery;

import app.AppContext;

import com.brivanix.kuaiya.ws.component.file.media.audio.sort.AudioComparators;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AudioLibrary {
    public AudioLibrary() {
    }

    public static ArrayList<AudioAlbum> getAlbums() {
        ArrayList<AudioAlbum> albums = new ArrayList<>();

        ArrayList<DmAudio> audios = getAllAudios();
        for (DmAudio audio : audios) {
            // Tracks with no album id (the DmAudio default -1) or an id of 0 are left out of every
            // album.
            if (audio.mAlbumId > 0) {
                // A probe album is built for each track; since equality is by id alone, indexOf
                // finds an earlier album with that id and the probe is dropped. Name and artist
                // therefore come from the first track seen for each id. The lookup is linear, so
                // grouping n tracks costs up to n times the number of albums.
                AudioAlbum album = new AudioAlbum(audio.mAlbumId, audio.mAlbum, audio.mArtist);

                int index = albums.indexOf(album);
                if (index >= 0) {
                    albums.get(index).addAudio(audio);
                } else {
                    album.addAudio(audio);
                    albums.add(album);
                }
            }
        }

        return albums;
    }

    public static ArrayList<DmArtist> getArtists() {
        ArrayList<DmArtist> artists = new ArrayList<>();

        ArrayList<DmAudio> audios = getAllAudios();
        for (DmAudio audio : audios) {
            // Same grouping as getAlbums, keyed by artist id; the stored name comes from the first
            // track of that artist.
            if (audio.mArtistId > 0) {
                DmArtist artist = new DmArtist(audio.mArtist, audio.mArtistId);

                int index = artists.indexOf(artist);
                if (index >= 0) {
                    artists.get(index).addAudio(audio);
                } else {
                    artist.addAudio(audio);
                    artists.add(artist);
                }
            }
        }
        return artists;
    }

    public static ArrayList<DmAudio> getAllAudios() {
        ArrayList<DmAudio> audios = queryLibraryAudios();

        ArrayList<File> files = MediaStoreQuery.getFilesByKind(2);
        if (files != null && !files.isEmpty()) {
            for (File file : files) {
                // The length check here is strict, unlike the >= in the query. Whether the bare
                // path-only DmAudio counts as already present is decided by DmMedia's equals
                // against the queried entries.
                if (file.length() > DmAudio.MIN_FILE_SIZE && !audios.contains(new DmAudio(file.getAbsolutePath()))) {
                    DmAudio audio = DmAudio.fromFile(file);
                    // Files must be flagged as music by MediaStore and last longer than
                    // MIN_DURATION; a file with no MediaStore row keeps mIsMusic -1 and is
                    // skipped.
                    if (audio.isMusic() && audio.mDuration > DmAudio.MIN_DURATION) {
                        audios.add(audio);
                    }
                }
            }
        }

        return audios;
    }

    public static ArrayList<DmAudio> getAllAudiosSorted(int order) {
        ArrayList<DmAudio> audios = getAllAudios();
        sortAudios(audios, order);
        return audios;
    }

    public static ArrayList<DmAudio> getAudiosByArtistSorted(long artistId, int order) {
        ArrayList<DmAudio> audios = queryAudiosByArtist(artistId);
        sortAudios(audios, order);
        return audios;
    }

    /**
     * Sorts the given list in place and returns that same list; an empty list is left alone, and a
     * comparator failure is printed rather than thrown.
     */
    public static ArrayList<DmAudio> sortAudios(ArrayList<DmAudio> audios, int order) {
        try {
            if (!audios.isEmpty()) {
                Collections.sort(audios, AudioComparators.getComparator(order));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audios;
    }

    public static ArrayList<DmAudio> queryAudiosByArtist(long artistId) {
        ArrayList<DmAudio> audios = new ArrayList<>();
        Cursor cursor = null;
        try {
            // An id of -1, the DmAudio default for an unknown artist, is queried as 0. Unlike
            // queryLibraryAudios, rows here are not filtered by size, duration or IS_MUSIC.
            cursor = AppContext.getInstance().getContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, DmAudio.getProjection(),
                    MediaStore.Audio.Media.ARTIST_ID + " = ?", new String[]{String.valueOf(artistId == -1 ? 0 : artistId)}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    audios.add(DmAudio.fromCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return audios;
    }

    public static ArrayList<DmAudio> queryAudiosByAlbum(long albumId) {
        ArrayList<DmAudio> audios = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The same -1 to 0 mapping as queryAudiosByArtist; rows are taken unfiltered.
            cursor = AppContext.getInstance().getContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, DmAudio.getProjection(),
                    MediaStore.Audio.Media.ALBUM_ID + " = ?", new String[]{String.valueOf(albumId == -1 ? 0 : albumId)}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    audios.add(DmAudio.fromCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return audios;
    }

    public static ArrayList<DmAudio> getAudiosByAlbumSorted(long albumId, int order) {
        ArrayList<DmAudio> audios = queryAudiosByAlbum(albumId);
        sortAudios(audios, order);
        return audios;
    }

    private static ArrayList<DmAudio> queryLibraryAudios() {
        ArrayList<DmAudio> audios = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The OR keeps a row that passes either threshold: a 300 KiB track of 90 seconds
            // passes on duration, a 2 MB track of 30 seconds passes on size.
            cursor = AppContext.getInstance().getContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, DmAudio.getProjection(),
                    MediaStore.MediaColumns.SIZE + " >= ? or " + MediaStore.Audio.Media.DURATION + " >= ?",
                    new String[]{String.valueOf(DmAudio.MIN_FILE_SIZE), String.valueOf(DmAudio.MIN_DURATION)}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DmAudio audio = DmAudio.fromCursor(cursor);
                    // Rows passing the threshold still need IS_MUSIC equal to 1 to be kept.
                    if (audio.isMusic()) {
                        audios.add(audio);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return audios;
    }

    public static int countMusicFiles() {
        int count = 0;
        ArrayList<String> filePaths = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only the path and music flag are fetched, since this counts paths instead of
            // building DmAudio entries.
            cursor = AppContext.getInstance().getContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA, MediaStore.Audio.Media.IS_MUSIC},
                    MediaStore.MediaColumns.SIZE + " >= ? or " + MediaStore.Audio.Media.DURATION + " >= ?",
                    new String[]{String.valueOf(DmAudio.MIN_FILE_SIZE), String.valueOf(DmAudio.MIN_DURATION)}, null);
            if (cursor != null) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int musicIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);

                while (cursor.moveToNext()) {
                    // Paths of rows flagged as music are collected so the second pass can skip
                    // files already counted.
                    boolean isMusic = cursor.getInt(musicIndex) == 1;
                    if (isMusic) {
                        filePaths.add(cursor.getString(dataIndex));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ArrayList<File> files = MediaStoreQuery.getFilesByKind(2);
        if (files != null && !files.isEmpty()) {
            for (File file : files) {
                // As in getAllAudios, extra files must exceed MIN_FILE_SIZE and be absent from
                // what was already counted, here compared by absolute path string.
                if (file.length() > DmAudio.MIN_FILE_SIZE && !filePaths.contains(file.getAbsolutePath())) {
                    boolean isMusic = false;
                    long duration = 0;

                    cursor = null;
                    try {
                        cursor = AppContext.getInstance().getContext().getContentResolver().query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.DURATION},
                                MediaStore.Audio.Media.DATA + " = ?", new String[]{file.getAbsolutePath()}, null);
                        if (cursor != null) {
                            // If no row matches the path, moveToFirst fails and both getters
                            // throw; the empty catches keep isMusic false, so such a file is not
                            // counted.
                            cursor.moveToFirst();
                            try {
                                isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)) == 1;
                            } catch (Exception ex) {
                            } catch (Error error) {
                            }

                            try {
                                duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                            } catch (Exception ex) {
                            } catch (Error error) {
                            }

                            // The duration check is strict, so a track of exactly 60000 ms does
                            // not count through this pass though it passes the first query's >=
                            // test.
                            if (isMusic && duration > DmAudio.MIN_DURATION) {
                                filePaths.add(file.getAbsolutePath());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }

        // The count is the number of collected paths: first-pass music rows plus extra files that
        // passed the per-file checks.
        count = filePaths.size();

        return count;
    }

    public static ArrayList<AudioAlbum> getAlbumsSorted() {
        ArrayList<AudioAlbum> albums = getAlbums();

        try {
            if (!albums.isEmpty()) {
                // Names are ordered with the collation rules for Locale.CHINA, not by plain
                // character codes.
                final Collator collator = Collator.getInstance(Locale.CHINA);
                Collections.sort(albums, new Comparator<AudioAlbum>() {
                    @Override
                    public int compare(AudioAlbum lhs, AudioAlbum rhs) {
                        // Equal names compare as equal, so albums that share a name keep their
                        // relative order.
                        if (lhs.albumName.equals(rhs.albumName)) {
                            return 0;
                        }
                        // Compares the raw albumName rather than getDisplayAlbum, so an album with
                        // an empty name is ordered by the empty string, not by the unknown-album
                        // label.
                        return collator.compare(lhs.albumName, rhs.albumName);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return albums;
    }

    public static ArrayList<DmArtist> getArtistsSorted() {
        ArrayList<DmArtist> artists = getArtists();
        // Like getAlbumsSorted, artists are ordered by raw name with the Locale.CHINA collation;
        // only Exception is caught here, not Error.
        final Collator collator = Collator.getInstance(Locale.CHINA);

        try {
            Collections.sort(artists, new Comparator<DmArtist>() {
                @Override
                public int compare(DmArtist lhs, DmArtist rhs) {
                    return collator.compare(lhs.mName, rhs.mName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return artists;
    }

    public static Uri getMediaUri(File file) {
        // The query runs outside the try block, so an exception thrown by the resolver reaches the
        // caller; a null cursor gives null.
        Cursor cursor = AppContext.getInstance().getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.Audio.Media.DATA + " = ?", new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            // With no matching row, moveToFirst fails and getLong throws, which the catch turns
            // into null.
            cursor.moveToFirst();
            try {
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                long id = cursor.getLong(columnIndexOrThrow);
                // For a row with _ID 42 this returns EXTERNAL_CONTENT_URI with /42 appended.
                return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            } catch (Exception e) {
                return null;
            } finally {
                cursor.close();
            }
        }
        return null;
    }

}
