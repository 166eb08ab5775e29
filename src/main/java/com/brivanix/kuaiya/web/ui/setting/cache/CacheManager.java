/*
 * Measures and clears the disk cache directory returned by WsAppGlideModule and reports its size
 * through a ByteCountListener. Size sums and deletions run on the TaskExecutor pool and hand their
 * results to the main thread. Both a FileWatchManager on the cache paths and each finished clear
 * call scheduleRun on a RefreshTask, whose performRun recomputes the size after the 500 ms delay
 * it is given. The owner must call release when done, which stops the watching and detaches the
 * listener and activity.
 */
package com.brivanix.kuaiya.web.ui.setting.cache;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;
import com.brivanix.kuaiya.ws.component.glide.WsAppGlideModule;

import app.cache.dirs.FileUtils;
import app.file.observer.FileWatchListener;
import app.file.observer.FileWatchManager;
import app.handler.throttle.DebounceHandler;
import app.env.TaskExecutor;
import app.feature.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class CacheManager {

    /**
     * Held weakly so that a pending clear does not keep the activity alive; each use checks for
     * null.
     */
    private WeakReference<BaseActivity> activityRef;
    /**
     * 客户端可能会清理的路径
     */
    private String[] cachePaths;
    /**
     * Copy of cachePaths that is used for watching and clearing; release empties it, while
     * calculateSize reads cachePaths and is unaffected.
     */
    private ArrayList<String> cachePathList;

    private FileWatchManager cleaner;
    private ByteCountListener listener;
    private DebounceHandler<CacheManager> refreshTimer;

    public CacheManager(BaseActivity activity, ByteCountListener listener) {
        this.activityRef = new WeakReference<BaseActivity>(activity);
        this.listener = listener;
        cachePaths = new String[]{
                WsAppGlideModule.getDiskCacheDir(activityRef.get())
        };
        cachePathList = new ArrayList<String>();
        cachePathList.addAll(Arrays.asList(cachePaths));
        // The timer is created before the watcher because watcher callbacks call
        // refreshTimer.scheduleRun.
        initRefreshTimer();
        startCleaner();
    }

    private void clearPaths(final String... paths) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> it) {
                try {
                    for (String path : paths) {
                        FileUtils.delete(path, false);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                } finally {
                    // Emitted in finally, so the dialog is dismissed and a size refresh is
                    // scheduled even when a deletion throws.
                    it.onNext(true);
                    it.onComplete();
                }
            }
        }).subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor())).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                BaseUiActivity activity = activityRef.get();
                if (activity != null) {
                    activity.showProgressDialog(R.string.comm_cleaning, true);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                BaseUiActivity activity = activityRef.get();
                if (activity != null) {
                    activity.dismissProgressDialogDelayed();
                }
                refreshTimer.scheduleRun();
            }
        });
    }

    private void startCleaner() {
        cleaner = new FileWatchManager(new FileWatchListener() {
            @Override
            public void onFileEvent(boolean b, String fileName) {
                refreshTimer.scheduleRun();
            }
        });
        // Any file event under a watched path triggers a refresh, and its arguments are ignored.
        cleaner.addPaths(cachePathList);
    }

    // 计算cache size
    private static class RefreshTask extends DebounceHandler<CacheManager> {
        @Override
        public void performRun() {
            getTarget().calculateSize();
        }

        private RefreshTask(CacheManager target, int delayMillis) {
            super(target, delayMillis);
        }
    }

    private void initRefreshTimer() {
        refreshTimer = new RefreshTask(this, 500);
    }

    /**
     * 清理所有缓存
     */
    public void clearCache() {
        // After release the list is empty, so this deletes nothing.
        String[] paths = new String[cachePathList.size()];
        clearPaths(cachePathList.toArray(paths));
        LogUtil.logMessage("setting_clearcache_clear");
    }

    /**
     * 计算缓存大小
     */
    public void calculateSize() {
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> it) {
                // Starts at 0 so that the finally block has a value to emit if summing throws.
                long size = 0;
                try {
                    // a failed walk reports 0 rather than a partial sum
                    long total = 0;
                    for (String path : cachePaths) {
                        total += FileUtils.getSize(path);
                    }
                    size = total;
                } catch (Exception | Error ex) {
                    ex.printStackTrace();
                } finally {
                    it.onNext(size);
                    it.onComplete();
                }
            }
        }).subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                try {
                    // After release the listener is null, so the result of a sum that is still
                    // running is dropped.
                    if (listener != null) {
                        listener.onBytesChanged(aLong);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /*
     * 资源释放
     */
    public void release() {
        cleaner.stopAll();
        cachePathList.clear();
        listener = null;
        // Clearing the reference stops later dialog calls in clearPaths from reaching the
        // activity.
        activityRef.clear();
    }

}
