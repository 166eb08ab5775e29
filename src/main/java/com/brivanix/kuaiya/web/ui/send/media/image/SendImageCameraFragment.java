package com.brivanix.kuaiya.web.ui.send.media.image;

import app.env.TaskExecutor;
import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.file.media.MediaPaths;
import e.a.e_2;

import java.io.File;

public class SendImageCameraFragment extends BaseCameraAllFragment {
    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        this.emptyView.setDesc(R.string.sendimagecamera_empty_desc);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        this.titleTabView.selectMiddleButton();
    }

    @Override
    protected void setupTitleTab() {
        super.setupTitleTab();
        this.titleTabView.selectMiddleButton();
    }

    /**
     * The camera path lookup runs on the shared executor and the result is delivered on the main
     * thread; the base view model is only built after folderFile is set, since its folder path is
     * read from it.
     */
    @Override
    protected void initViewModel() {
        // Resolve the camera folder off the main thread, then build the view model with it
        e.a.c_2.c(new e_2<String>() {
            @Override
            public void a(e.a.d_2<String> e) {
                e.c(MediaPaths.getCameraPath());
                e.a();
            }
        }).k(e.a.m.a.a(TaskExecutor.getInstance().getExecutor())).f(e.a.i.b.a.a()).h(new e.a.j.c_2<String>() {
            @Override
            public void a(String s) {
                folderFile = new File(s);
                SendImageCameraFragment.super.initViewModel();
            }
        });
    }

    @Override
    public void readIntentArgs() {
        super.readIntentArgs();
        // Forced after the base reads the intent, so the title is always the camera folder's name.
        this.isFolderMode = true;
    }
}
