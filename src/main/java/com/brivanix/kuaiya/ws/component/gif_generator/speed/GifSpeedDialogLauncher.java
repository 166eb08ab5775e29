/*
 * Opens the frame-speed dialog for a list of files and a listener in one call, catching every
 * exception and error raised while building or showing it, and returns the dialog or null when
 * that failed.
 */
package com.brivanix.kuaiya.ws.component.gif_generator.speed;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;

public class GifSpeedDialogLauncher {

    public static GifSpeedDialog show(Activity activity, ArrayList<File> gifFiles, GifSpeedDialog.OnSpeedSelectListener listener) {
        GifSpeedDialog dialog = null;
        try {
            GifSpeedDialog.Builder builder = new GifSpeedDialog.Builder(activity);
            builder.setGifFiles(gifFiles);
            builder.setSpeedListener(listener);
            dialog = builder.show();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Null here means the builder or show threw; callers must check before using the dialog.
        return dialog;
    }
}
