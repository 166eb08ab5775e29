/*
 * Pages through a list of files in a ViewPager, showing GIFs in an animated view and all other
 * files as bitmaps in a PhotoView. Still images come from one ThumbLoader sized to the screen
 * width and the image area height. A bitmap already in the loader's memory is shown at once;
 * otherwise a background task holding the adapter and views weakly loads it. Small GIFs are scaled
 * up to fit, and a double tap toggles a GIF between scale 1 and a fit scale kept in the view's
 * tag. Removing a file or clearing the items also drops the loader's cached bitmaps.
 */
package com.brivanix.kuaiya.ws.component.fragment.preview;

import com.brivanix.kuaiya.recorder.R;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import app.async.WeakAsyncTask;
import app.layout.ScreenUtils;
import app.env.TaskExecutor;
import app.cache.dirs.FileUtils;
import app.res.drawable.ViewIds;
import app.gif.GifLoadTask;
import app.media.thumbnail.ThumbLoader;
import app.ui.pager.BasePagerAdapter;

import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.ws.component.view.photoview.PhotoView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import java.io.File;
import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PreviewAdapter extends BasePagerAdapter<File> {
    private final ThumbLoader thumbLoader;
    /**
     * Vertical space left for the image after status bar, title bar, action bar, navigation bar
     * and a 16 dp margin; for example 2000 − 80 − 150 − 150 − 120 − 48 = 1452 px.
     */
    private final int imageAreaHeight;
    private long lastTapTime = 0;

    PreviewAdapter(Context context) {
        super(context);
        ScreenUtils instance = ScreenUtils.getInstance();
        this.imageAreaHeight = instance.screenHeight - instance.getStatusBarHeight() - TitleView.getHeightInPx() - ActionView.getHeightInPx() - ScreenUtils.getNavigationBarHeight() - ScreenUtils.dp2px(16);
        // Thumbnails are requested at screen width by image area height, so the decoded bitmap
        // matches the area it is drawn into.
        this.thumbLoader = new ThumbLoader(instance.screenWidth, this.imageAreaHeight, false, true, null);
        thumbLoader.setLowQuality(true);
    }

    /**
     * Forwards the tap to the page click listener first, then uses tap timing to detect a double
     * tap on a GIF page.
     */
    private void onImageClick(View v, GifImageView gifImageView) {
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
        storeFitScale(gifImageView);
        // two taps within 500 ms toggle the zoom
        if (lastTapTime == 0) {
            lastTapTime = System.currentTimeMillis();
            return;
        }
        long newTime = System.currentTimeMillis();
        // Taps at 1000 and 1300 ms differ by 300, so zoom toggles and the timer resets; taps at
        // 1000 and 1700 differ by 700, so the second tap becomes the new first tap.
        if (newTime - lastTapTime < 500) {
            lastTapTime = 0;
            // A scale above 1 means the view is enlarged, either by an earlier zoom or by
            // scaleGifToFit.
            if (gifImageView.getScaleX() > 1) {
                zoomOut(gifImageView);
            } else {
                zoomIn(gifImageView);
            }
        } else {
            lastTapTime = newTime;
        }

    }

    /**
     * Scales up only a GIF smaller than the area in both directions, using the smaller ratio so it
     * fits. For example, 200×100 in 1080×1452 gives 5.4 and 14.52, so 5.4 is used. The value is
     * stored in the tag as a Float for zoomIn and zoomOut to read.
     */
    private void scaleGifToFit(GifImageView gifImageView, GifDrawable drawable) {
        if (drawable.getIntrinsicWidth() < ScreenUtils.getInstance().screenWidth && drawable.getIntrinsicHeight() < this.imageAreaHeight) {
            float scaleX = ((float) ScreenUtils.getInstance().screenWidth) / ((float) drawable.getIntrinsicWidth());
            float scaleY = ((float) this.imageAreaHeight) / ((float) drawable.getIntrinsicHeight());
            gifImageView.setTag(scaleX > scaleY ? scaleY : scaleX);
            gifImageView.setScaleX((Float) gifImageView.getTag());
            gifImageView.setScaleY((Float) gifImageView.getTag());
        }
    }

    /**
     * Animates both axes over 300 ms from the tag scale back to 1, and does nothing unless the
     * view is currently enlarged.
     */
    private void zoomOut(GifImageView gifImageView) {
        if (gifImageView.getScaleX() > 1) {
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(gifImageView, "scaleX", (float) gifImageView.getTag(), 1);
            objectAnimatorX.setDuration(300);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(gifImageView, "scaleY", (float) gifImageView.getTag(), 1);
            objectAnimatorY.setDuration(300);
            objectAnimatorX.start();
            objectAnimatorY.start();
        }
    }

    /**
     * Starts only from exactly scale 1, so it takes effect when the view is fully unzoomed.
     */
    private void zoomIn(GifImageView gifImageView) {
        if (gifImageView.getScaleX() == 1) {
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(gifImageView, "scaleX", 1, (float) gifImageView.getTag());
            objectAnimatorX.setDuration(300);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(gifImageView, "scaleY", 1, (float) gifImageView.getTag());
            objectAnimatorY.setDuration(300);
            objectAnimatorX.start();
            objectAnimatorY.start();
        }
    }

    // remembers the scale that fits the view into the image area while it is unzoomed
    private void storeFitScale(GifImageView gifImageView) {
        float scaleX = ((float) ScreenUtils.getInstance().screenWidth) / ((float) gifImageView.getWidth());
        float scaleY = ((float) this.imageAreaHeight) / ((float) gifImageView.getHeight());
        // Writes the tag only while unzoomed, so an enlarged view keeps the scale that zoomOut
        // animates back from.
        if (gifImageView.getScaleX() == 1) {
            gifImageView.setTag(scaleX > scaleY ? scaleY : scaleX);
        }
    }

    /**
     * Evicts the loader's entry as well, so a file with the same path is decoded again rather than
     * shown from memory.
     */
    public void removeFileAndCache(File file) {
        super.removeItem(file);
        this.thumbLoader.remove(file);
    }

    /**
     * Only detaches the page view. Any load still running holds it weakly and skips the update
     * once it is gone.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Inflates a fresh page for each position and picks the GIF or still-image path by file type.
     * The inflated root is both added to the container and returned as the page key that
     * destroyItem later removes.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewPager = View.inflate(getContext(), R.layout.pageritem_preview, null);
        PhotoView photoView = viewPager.findViewById(ViewIds.photoview);
        GifImageView gifImageView = viewPager.findViewById(ViewIds.gifimageview);
        View progressWheel = viewPager.findViewById(ViewIds.progresswheel);
        if (FileUtils.isGif(getItem(position))) {
            gifImageView.setVisibility(View.VISIBLE);
            // GIF pages take clicks on the whole page so onImageClick can run the double-tap zoom;
            // still pages give clicks to the PhotoView instead.
            viewPager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick(v, gifImageView);
                }
            });
            try {
                // Extends the GIF loader so the fit scaling runs right after the base class shows
                // the drawable; a null drawable is shown but not scaled.
                new GifLoadTask(getActivity(), gifImageView, progressWheel) {
                    @Override
                    protected void showGif(GifDrawable gifDrawable) {
                        super.showGif(gifDrawable);
                        if (gifDrawable != null) {
                            scaleGifToFit(gifImageView, gifDrawable);
                        }
                    }
                }.executeOnExecutor(TaskExecutor.getInstance().getExecutor(), getItem(position));
            } catch (Exception | Error err) {
                // A failure to start the load is only printed; the page is still added and
                // returned.
                err.printStackTrace();
            }
        } else {
            photoView.setVisibility(View.VISIBLE);
            photoView.enable();
            photoView.setOnClickListener(this.clickListener);
            File file = getItem(position);
            // A memory hit is drawn immediately, without starting a task or showing the progress
            // wheel.
            Bitmap fromMem = this.thumbLoader.loadFromMemory(file);
            if (fromMem != null) {
                photoView.setImageBitmap(fromMem);
            } else {
                try {
                    new LoadThumbTask(this, photoView, progressWheel).executeOnExecutor(TaskExecutor.getInstance().getExecutor(), new File[]{file});
                } catch (Exception | Error err) {
                    err.printStackTrace();
                }
            }
        }
        // The page is attached before any background load finishes; loads fill it in later.
        container.addView(viewPager);
        return viewPager;
    }

    @Override
    public void clearItems() {
        super.clearItems();
        this.thumbLoader.clearMemory();
    }

    /**
     * Loads one bitmap off the UI thread. The adapter is held through WeakAsyncTask's target and
     * the views through WeakReferences, so a destroyed page or adapter is not kept alive by a
     * pending load.
     */
    private static class LoadThumbTask extends WeakAsyncTask<PreviewAdapter, File, Void, Bitmap> {
        private final WeakReference<PhotoView> photoViewRef;
        private final WeakReference<View> progressRef;

        LoadThumbTask(PreviewAdapter adapter, PhotoView photoView, View progressView) {
            super(adapter);
            this.photoViewRef = new WeakReference(photoView);
            this.progressRef = new WeakReference(progressView);
        }

        @Override
        protected Bitmap doInBackground(File... targets) {
            // With the adapter gone, no load happens and onResult finds no target.
            PreviewAdapter previewAdapter = getTarget();
            if (previewAdapter == null) {
                return null;
            }
            // Only the first file passed is loaded.
            File file = targets[0];
            ThumbLoader thumbLoader = previewAdapter.thumbLoader;
            return thumbLoader != null ? thumbLoader.load(file) : null;
        }

        @Override
        protected void onResult(Bitmap result) {
            PreviewAdapter previewAdapter = getTarget();
            if (previewAdapter != null) {
                PhotoView photoView = dereference(this.photoViewRef);
                // The progress wheel is hidden and the image set only when both the view and a
                // bitmap are present.
                if (photoView != null && result != null) {
                    View progressView = dereference(this.progressRef);
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    photoView.setImageBitmap(result);
                    photoView.setTag(result);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the progress wheel before the background load starts.
            View progressView = dereference(this.progressRef);
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
        }
    }
}
