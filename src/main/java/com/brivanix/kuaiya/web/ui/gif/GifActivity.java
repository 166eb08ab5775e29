/*
 * Hosts a GifFragment in a fragment wrapper under the tag "GifFragment", and offers a static count
 * of the files in the GIF directory whose names FileUtils.isGifFile accepts.
 */
package com.brivanix.kuaiya.web.ui.gif;

import app.cache.dirs.FileUtils;
import app.storage.PathManager;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import java.io.File;
import java.io.FilenameFilter;

public class GifActivity extends FragmentWrapperActivity {
    public static int getGifCount() {
        File[] gifs = new File(PathManager.getInstance().getGifDir()).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return FileUtils.isGifFile(name);
            }
        });
        // listFiles returns null when the path is not a readable directory, so that case counts as
        // zero GIFs.
        return gifs != null ? gifs.length : 0;
    }

    @Override
    protected BaseFragment createFragment() {
        return new GifFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "GifFragment";
    }
}
