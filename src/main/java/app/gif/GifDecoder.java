/*
 * Decodes a GIF file into a GifDrawable and returns the frame it holds after creation; a null or
 * missing file, or a decode error, gives null.
 */
package app.gif;

import android.graphics.Bitmap;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public class GifDecoder {
	public static Bitmap decodeFirstFrame(final File file) {
		GifDrawable drawable = null;
		if (file != null && file.exists()) {
			try {
				drawable = new GifDrawable(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return drawable != null ? drawable.getCurrentFrame() : null;
	}

	public static Bitmap decodeFirstFrameFromPath(final String path) {
		return decodeFirstFrame(new File(path));
	}
}
