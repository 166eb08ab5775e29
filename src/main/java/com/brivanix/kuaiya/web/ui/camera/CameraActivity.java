package com.brivanix.kuaiya.web.ui.camera;

import app.cache.dirs.FileUtils;
import app.storage.PathManager;

import com.brivanix.kuaiya.ws.component.activity.BaseActivity;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The remote-camera photos screen. Only its type and the photo count are used by the code in this
 * tree; nothing opens it.
 */
public class CameraActivity extends BaseActivity {

    /**
     * Photos the browser took with this phone's camera and saved on the phone.
     */
    public static int getRemotePhotoCount() {
        File[] photos = new File(PathManager.getInstance().getImageDir()).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return FileUtils.isImageFile(name);
            }
        });
        return photos != null ? photos.length : 0;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
