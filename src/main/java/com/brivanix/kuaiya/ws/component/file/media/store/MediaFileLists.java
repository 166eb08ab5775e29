package com.brivanix.kuaiya.ws.component.file.media.store;

import app.cache.dirs.FileUtils;
import app.storage.PathManager;

import java.io.File;
import java.util.ArrayList;

public class MediaFileLists {

    /** The GIFs the app has made, in its GIF folder. */
    public static ArrayList<File> getGifList() {
        ArrayList<File> gifs = new ArrayList<>();
        for (File file : FileUtils.listFiles(PathManager.getInstance().getGifDir(), 0)) {
            if (file.isFile() && FileUtils.isGif(file)) {
                gifs.add(file);
            }
        }
        return gifs;
    }
}
