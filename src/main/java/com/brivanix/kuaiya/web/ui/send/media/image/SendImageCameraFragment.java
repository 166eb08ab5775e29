/*
 * Camera tab: runs in folder mode on the device camera directory and highlights the middle title
 * button.
 */
package com.brivanix.kuaiya.web.ui.send.media.image;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import app.env.TaskExecutor;
import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.file.media.MediaPaths;

import java.io.File;

public class SendImageCameraFragment extends BaseCameraAllFragment {
    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        this.emptyView.setDesc(R.string.sendimagecamera_empty_desc);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.titleTabView.selectMiddleButton();
    }

    @Override
    protected void initTitleTab() {
        super.initTitleTab();
        this.titleTabView.selectMiddleButton();
    }

    /**
     * folderFile must be set before super.initViewModel, which copies it into the view model info.
     * For that reason the inherited view model is only built once the path is delivered on the
     * main thread.
     */
    @Override
    protected void initViewModel() {
        // Resolve the camera folder off the main thread, then build the view model with it
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                e.onNext(MediaPaths.getCameraPath());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                folderFile = new File(s);
                SendImageCameraFragment.super.initViewModel();
            }
        });
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        // Forced after the base parsing, so the title comes from folderFile's name and the storage
        // check uses folderFile rather than the first loaded item.
        this.isFolderMode = true;
    }
}
