/*
 * Loads Bitmaps for local images, videos and audio album art, and downloads one from a URL. Image
 * and video loading may swap the requested file for a MediaStore thumbnail: the file path is
 * matched against the DATA column to get a media id, and that id is used to find the thumbnail
 * row. The chosen file is decoded twice, first for bounds only and then with a sample factor
 * derived from the target size. Album art is found by querying the audio row for the path and
 * opening the album-art content URI, with a per-track or descriptor-based fallback. Most failures
 * are printed and returned as null.
 */
package app.media.thumbnail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.AppContext;
import app.drawable.ExifHelper;
import app.gif.GifDecoder;
import app.io.IoUtils;
import app.cache.dirs.FileUtils;

public class ThumbnailLoader {
    /**
     * Shared default decode options, used only for the first album-art decode in loadAlbumArtById;
     * any change here would affect every later call.
     */
    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Base URI to which an album id is appended to address that album's artwork.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Returns null when the file does not exist, when no audio row has this exact DATA path, or on
     * any lookup or decode failure.
     */
    public static Bitmap loadAlbumArt(String path) {
        if (!new File(path).exists()) {
            return null;
        }
        try {
            Cursor cursor = AppContext.getInstance().getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID},
                    MediaStore.Audio.Media.DATA + " = ?",
                    new String[]{path}, null);
            if (cursor != null) {
                Bitmap bitmap = null;
                try {
                    // The moveToFirst result is not checked: on an empty cursor getInt throws, the
                    // catch below swallows it, and bitmap stays null.
                    cursor.moveToFirst();
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    bitmap = ThumbnailLoader.loadAlbumArtById(AppContext.getInstance().getContext(), imageId, albumId);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed on success and failure alike, before the bitmap is
                    // returned.
                    cursor.close();
                }
                return bitmap;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * strictSize decodes the original file and picks the larger sample factor so the result tends
     * to fit inside the box; otherwise a MediaStore thumbnail may be used and the smaller factor
     * keeps the result at least as large as the box. fill then scales and crops to exactly width
     * by height.
     */
    public static Bitmap loadThumbnail(String path, final int width, final int height, final boolean fill, final boolean strictSize) {
        if (!new File(path).exists()) {
            return null;
        }
        String thumbnailPath;
        if (strictSize) {
            thumbnailPath = path;
        } else {
            try {
                thumbnailPath = ThumbnailLoader.findImageThumbnailPath(path);
                // The thumbnail is used only if its path is non-empty and the file exists;
                // otherwise the original path is decoded.
                if (!TextUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists()) {
                    // OK
                }
                else {
                    thumbnailPath = path;
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                return null;
            }
        }
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass reads just the header to get the dimensions, without allocating
            // pixel memory.
            options.inJustDecodeBounds = true;
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(thumbnailPath));
                BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            } finally {
                // The stream is closed here and reopened for the second decode, because the first
                // decode has already consumed it.
                IoUtils.INSTANCE.closeQuietly(in);
                in = null;
            }
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            // Non-positive dimensions mean the header could not be decoded. A GIF is then retried
            // through GifDecoder on the original path, and its first frame is rotated by EXIF.
            // Width, height and fill are not applied to that frame.
            if (imageWidth <= 0 || imageHeight <= 0) {
                if (FileUtils.isGif(path)) {
                    int rotation = 0;
                    Bitmap bitmap = GifDecoder.decodeFirstFrameFromPath(path);
                    if (null != bitmap) {
                        rotation = ExifHelper.getRotation(path);
                        if (0 != rotation) {
                            bitmap = ExifHelper.rotateBitmap(bitmap, rotation);
                        }
                    }
                    return bitmap;
                } else {
                    return null;
                }
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            int rotation = 0;
            // For a 4000x3000 image and a 200x200 box, sx = round(20.0) = 20 and sy = round(15.0)
            // = 15, so strict mode uses 20 and non-strict mode uses 15. When one side is under
            // half its target, its factor rounds to 0; BitmapFactory treats factors below 1 as 1.
            if (imageWidth > width || imageHeight > height) {
                final int orgx = imageWidth;
                final int orgy = imageHeight;
                int sx = Math.round((float) orgx / width);
                int sy = Math.round((float) orgy / height);
                if (strictSize) {
                    options.inSampleSize = sy > sx ? sy : sx;
                } else {
                    options.inSampleSize = sy < sx ? sy : sx;
                }
            }

            Bitmap bitmap = null;
            // RGB_565 uses two bytes per pixel instead of four and drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPreferQualityOverSpeed = false;
            try {
                in = new BufferedInputStream(new FileInputStream(thumbnailPath));
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            } catch (Error e) {
                e.printStackTrace();
                bitmap = null;
            } finally {
                IoUtils.INSTANCE.closeQuietly(in);
                in = null;
            }
            if (bitmap != null) {
                // Rotation is always read from the original file's EXIF, even when the pixels came
                // from the MediaStore thumbnail.
                rotation = ExifHelper.getRotation(path);
                if (0 != rotation) {
                    bitmap = ExifHelper.rotateBitmap(bitmap, rotation);
                }

                if (null != bitmap && fill) {
                    // extractThumbnail scales and center-crops to the exact size.
                    // OPTIONS_RECYCLE_INPUT recycles the decoded bitmap, so only the returned one
                    // may be used afterwards.
                    if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                        Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        return newBitmap;
                    }
                }
            }
            return bitmap;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the MediaStore video thumbnail when it exists, with the smaller sample factor and no
     * rotation or fill. If that file exists but its bounds cannot be decoded, null is returned
     * without trying the framework fallback.
     */
    public static Bitmap loadVideoThumbnail(String path, final int width, final int height) {
        String thumbnailPath = findVideoThumbnailPath(path);
        if (!TextUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists()) {
            Bitmap bitmap = null;

            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Each stream opened here is closed right after its decode.
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(thumbnailPath));
                try {
                    BitmapFactory.decodeStream(in, null, options);
                } finally {
                    IoUtils.INSTANCE.closeQuietly(in);
                }

                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                if (imageWidth <= 0 || imageHeight <= 0) {
                    return null;
                }

                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                if (imageWidth > width || imageHeight > height) {
                    final int orgx = imageWidth;
                    final int orgy = imageHeight;
                    int sx = Math.round((float) orgx / width);
                    int sy = Math.round((float) orgy / height);
                    options.inSampleSize = sy < sx ? sy : sx;
                }

                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPreferQualityOverSpeed = false;

                in = new BufferedInputStream(new FileInputStream(thumbnailPath));
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    IoUtils.INSTANCE.closeQuietly(in);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        } else {
            // No stored thumbnail, so the framework extracts a mini-kind frame directly from the
            // video file; the requested size is not applied.
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
    }

    /**
     * Casting to HttpURLConnection assumes an http or https URL; any other scheme throws
     * ClassCastException, which the Exception catch turns into null. Errors are not caught and
     * reach the caller.
     */
    public static Bitmap downloadBitmap(URL url) {
        Bitmap bitmap = null;

        try {
            InputStream stream = ((HttpURLConnection) url.openConnection()).getInputStream();
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(stream));
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * A negative album id goes straight to the per-track fallback, and only if the track id is
     * non-negative. Otherwise the album-art URI is opened. Only FileNotFoundException triggers the
     * fallback; other exceptions propagate to loadAlbumArt's catch.
     */
    private static Bitmap loadAlbumArtById(final Context context, long imageId, long albumId) {
        InputStream in = null;
        if(albumId < 0) {
            Bitmap bitmap = null;
            if(imageId >= 0) {
                bitmap = loadAlbumArtFallback(context, imageId, -1);
            }
            return bitmap;
        }

        final ContentResolver res = context.getContentResolver();
        final Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
        if (null == uri) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            in = res.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            // With albumId non-negative, the fallback reopens the same album URI through a file
            // descriptor rather than a stream.
            bitmap = loadAlbumArtFallback(context, imageId, albumId);
            // getConfig returns null for pixel formats outside Bitmap.Config, so such bitmaps are
            // copied into an immutable RGB_565 bitmap.
            if (bitmap != null && bitmap.getConfig() == null) {
                bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns null without any lookup when both ids are negative. A negative album id selects the
     * per-track album-art URI built from the track id; otherwise the album URI is used.
     */
    private static Bitmap loadAlbumArtFallback(final Context context, final long imageId, final long albumId) {
        if (albumId < 0 && imageId < 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            if(albumId < 0) {
                Uri uri = Uri.parse("content://media/external/audio/media/" + imageId + "/albumart");
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    try {
                        final FileDescriptor fileDescriptor = pfd.getFileDescriptor();
                        bitmap = BitmapFactory.decodeStream(new BufferedInputStream(new FileInputStream(fileDescriptor)));
                    } finally {
                        // The descriptor is closed after decoding, whether or not the decode
                        // succeeds.
                        pfd.close();
                    }
                }
            } else {
                final Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
                final ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    try {
                        final FileDescriptor fileDescriptor = pfd.getFileDescriptor();
                        bitmap = BitmapFactory.decodeStream(new BufferedInputStream(new FileInputStream(fileDescriptor)));
                    } finally {
                        pfd.close();
                    }
                }
            }
        } catch (Exception | Error ex) {
            ex.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Returns the _ID of the first image row whose DATA equals path, or -1 when there is no
     * cursor, no row, or a failure; an empty cursor makes getLong throw into the catch.
     */
    private static long getImageId(String path) {
        Cursor cursor = AppContext.getInstance().getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null);

        if (null != cursor) {
            try {
                cursor.moveToFirst();
                final long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return imageId;
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return -1;
    }
    /**
     * Ids below 1 return null without a query, which covers the -1 returned by getImageId when no
     * row matched.
     */
    private static String getImageThumbnailPath(long imageId) {
        if (imageId < 1) {
            return null;
        }
        String thumbnailPath = null;
        Cursor cursor = AppContext.getInstance().getContext().getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.DATA},
                MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                new String[]{String.valueOf(imageId)}, null);

        if (null != cursor) {
            try {
                cursor.moveToFirst();
                thumbnailPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
            } catch (Exception | Error e) {
            } finally {
                cursor.close();
            }
        }

        return thumbnailPath;
    }
    /**
     * Chains the two lookups: no matching image row gives -1, and -1 gives null with no second
     * query.
     */
    private static String findImageThumbnailPath(String path) {
        return getImageThumbnailPath(getImageId(path));
    }

    /**
     * Same chain for videos; a missing video row gives -1, and getVideoThumbnailPath then returns
     * null.
     */
    private static String findVideoThumbnailPath(String path) {
        return getVideoThumbnailPath(getVideoId(path));
    }

    /**
     * Returns the _ID of the first video row whose DATA equals path, or -1 when the row is missing
     * or the query fails.
     */
    private static long getVideoId(String path) {
        Cursor cursor = AppContext.getInstance().getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?",
                new String[]{path}, null);

        if (null != cursor) {
            try {
                cursor.moveToFirst();
                final long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                return videoId;
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return -1;
    }

    private static String getVideoThumbnailPath(long videoId) {
        // Unlike getImageThumbnailPath, this check rejects only negative ids, so an id of 0 is
        // still queried.
        if (videoId < 0) {
            return null;
        }
        String thumbnailPath = null;
        Cursor cursor = AppContext.getInstance().getContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA},
                MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(videoId)}, null);

        if (null != cursor) {
            try {
                cursor.moveToFirst();
                // A missing thumbnail row makes getString throw; the catch logs it and
                // thumbnailPath stays null.
                thumbnailPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return thumbnailPath;
    }
}
