package com.brivanix.kuaiya.web.ui.camera;

import app.cache.dirs.FileUtils;
import app.storage.PathManager;

import com.brivanix.kuaiya.ws.component.activity.BaseActivity;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The remote camera's photo screen: photos the browser takes with this phone's camera are saved
 * in the image folder. The tree holds no screen body for it, only its type and the photo count.
 */
public abstract class CameraActivity extends BaseActivity {
    public static int getRemotePhotoCount() {
        File[] photos = new File(PathManager.getInstance().getImageDir()).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return FileUtils.isImageFile(name);
            }
        });
        return photos != null ? photos.length : 0;
    }
}
