package app.gif;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.lang.ref.WeakReference;

import app.async.WeakAsyncTask;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifLoadTask extends WeakAsyncTask<Activity, File, Integer, GifDrawable> {

	private WeakReference<GifImageView> imageRef;
	private WeakReference<View> overlayRef;

	public GifLoadTask(Activity target, GifImageView imageView, View overlay) {
		super(target);
		imageRef = new WeakReference<GifImageView>(imageView);
		overlayRef = new WeakReference<View>(overlay);
	}

	@Override
	protected GifDrawable doInBackground(final File... files) {
		final Activity activity = getTarget();
		if (activity == null) return null;
		GifDrawable drawable = null;
		try {
			// Only the first argument is loaded; others are ignored.
			final File file = files[0];
			if (file != null && file.exists()) {
				drawable = new GifDrawable(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return drawable;
	}

	protected void showGif(final GifDrawable drawable) {
		final GifImageView imageView = dereference(imageRef);
		// Does nothing if the view has been released or loading failed, leaving the overlay shown.
		if (imageView == null || drawable == null) return;
		final View overlay = dereference(overlayRef);
		if (overlay != null) overlay.setVisibility(View.GONE);
		imageView.setImageDrawable(drawable);
	}

	@Override
	protected void onPreExecute() {
		final View overlay = dereference(overlayRef);
		if (overlay != null) overlay.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResult(GifDrawable result) {
		showGif(result);
	}
}
