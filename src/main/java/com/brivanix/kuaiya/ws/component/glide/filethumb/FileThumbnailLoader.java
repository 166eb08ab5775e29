package com.brivanix.kuaiya.ws.component.glide.filethumb;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import app.cache.dirs.FileUtils;
import app.media.thumbnail.ThumbnailLoader;
import app.storage.PathManager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.glide.signature.FileSignature;

import java.io.File;

/**
 * Decodes thumbnails straight from a File. Glide caches the result under FileSignature, so editing
 * a file invalidates its thumbnail.
 */
public class FileThumbnailLoader implements ModelLoader<File, Bitmap> {
    FileThumbnailLoader() { }

    @Override
    public LoadData<Bitmap> buildLoadData(File model, int width, int height, Options options) {
        return new LoadData<>(FileSignature.fromFile(model), new FileThumbnailFetcher(model, width, height));
    }

    @Override
    public boolean handles(File model) {
        // Must accept exactly the types that loadData branches on. A file that is accepted but
        // matches no branch would be delivered as a null bitmap.
        return FileUtils.isImage(model) || FileUtils.isAlbumArt(model) || FileUtils.isVideo(model) || FileUtils.isApk(model);
    }

    /** A DataFetcher that loads a thumbnail {@link Bitmap} for a {@link File}. */
    private static final class FileThumbnailFetcher implements DataFetcher<Bitmap> {
        private final File file;

        private Bitmap bitmap;
        private int width;
        private int height;

        FileThumbnailFetcher(File file, int width, int height) {
            this.file = file;
            this.width = width;
            this.height = height;
        }

        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @Override
        public void cleanup() { }

        @Override
        public void cancel() { }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        /**
         * Runs synchronously on a Glide worker thread. Any exception thrown while loading is
         * reported through onLoadFailed, not thrown to the caller.
         */
        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super Bitmap> callback) {
            try {
                boolean update = true;
                if(FileUtils.isImage(file)) {
                    bitmap = ThumbnailLoader.loadThumbnail(file.getAbsolutePath(), width, height, false, false);
                } else if(FileUtils.isAlbumArt(file)) {
                    bitmap = ThumbnailLoader.loadAlbumArt(file.getAbsolutePath());
                } else if(FileUtils.isVideo(file)) {
                    bitmap = ThumbnailLoader.loadVideoThumbnail(file.getAbsolutePath(), width, height);
                } else if(FileUtils.isApk(file)) {
                    bitmap = PackageUtils.getAppIconBitmap(file.getAbsolutePath());
                    // APK icons keep their natural size and are never cropped to the requested
                    // box.
                    update = false;
                }

                if(update) {
                    bitmap = resizeThumbnail(bitmap, width, height);
                }
            } catch (Exception e) {
                callback.onLoadFailed(e);
                return;
            }

            callback.onDataReady(bitmap);
        }

        /**
         * Center-crops to the exact requested size. OPTIONS_RECYCLE_INPUT recycles the source
         * bitmap, so the input must not be used after this call. Example: a 400x300 source with a
         * 100x100 request is cropped to 100x100.
         */
        private Bitmap resizeThumbnail(Bitmap bitmap, int width, int height) {
            if(bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                // In the recorder app, files already in the thumbnail directory are returned
                // unchanged, even when their size does not match the request.
                if(PackageUtils.isRecorderApp() && file.getAbsolutePath().startsWith(PathManager.getInstance().getThumbnailDir())) {
                    return bitmap;
                } else {
                    return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                }
            }

            return bitmap;
        }
    }
}
