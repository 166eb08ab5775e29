/*
 * Runs zip and unzip jobs in the foreground of an Activity, showing progress dialogs and
 * delivering results on the UI thread. Zipping goes through checkSpaceThenZip, which sums the
 * inputs' sizes off the main thread. It then calls promptZipName for a file name, then
 * startZipWithProgress, which starts ZipUtils.zipToFile; unzipFile starts an ArchiveExtractor job
 * directly. Background results reach ZipListener or UnzipListener, move to the UI thread and wait
 * 500 ms. They then close the dialog and go to the caller's callback, unless the Activity is dead
 * or the job was cancelled. The dialog, job and cancelled-id fields are shared between the
 * starting methods and those runnables, so one instance keeps only its latest dialog and job of
 * each kind.
 */
package app.archive;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import app.io.filter.ResultCallback;

import app.activity.ActivityUtils;
import app.env.TaskExecutor;
import app.cache.dirs.FileUtils;
import app.launch.ShareUtils;
import app.storage.StorageVolumes;
import app.toast.ToastUtils;

import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.input.InputDialog;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.dialog.progress.DmProgressDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * 前台压缩/解压：对话框与结果回调依赖于 Activity。
 *
 */
public class ArchiveTask {

    /**
     * Set to null by the cancel button, so the later result runnable skips dismissing it.
     */
    DmProgressDialog zipDialog;
    /**
     * Path of the last zip that finished with code 0; written only by ZipResultRunnable.
     */
    String zipOutputPath;
    DmProgressDialog unzipDialog;
    /**
     * Latest extraction job; a later unzipFile call replaces it, so the cancel button and its
     * delete task act on the newest job.
     */
    ArchiveExtractor.ExtractTask unzipJob;
    /**
     * Output path of the last unzip that finished with code 0.
     */
    String unzipOutputPath;

    /**
     * Ids (hash of the request's file list) of zips the user cancelled; each is removed again when
     * that zip's result arrives, so the result is dropped once.
     */
    ArrayList<Integer> cancelledZipHashes = new ArrayList<>();
    /**
     * Hashes of output paths of unzips cancelled while FileUtils.isCancellable was false for the
     * archive; the result runnable removes the hash and deletes that output instead of reporting
     * it.
     */
    ArrayList<Integer> cancelledUnzipHashes = new ArrayList<>();

    /**
     * Starts the background zip first, then shows a non-cancelable progress dialog whose only exit
     * is its cancel button; zipToFile returns the target file, or null, at once while the writing
     * goes on in the executor.
     */
    private void startZipWithProgress(final Activity activity, final ArchiveRequest request, final ResultCallback callback) {
        // ArrayList.hashCode depends on the File elements in order, so two requests with the same
        // files share an id; that id is how a cancelled run is recognised when its result comes
        // back.
        final int taskId = request.files.hashCode();
        final File zipFile = ZipUtils.zipToFile(request, new ZipListener(this, activity, taskId, callback));

        DmProgressDialog.DmProgressDialogBuilder builder = new DmProgressDialog.DmProgressDialogBuilder(activity);
        builder.setMessageText(activity.getString(R.string.comm_zip_processing_percent, request.name + ".zip"));
        builder.setButton(R.string.comm_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录已取消的任务，结果回调时忽略。
                cancelledZipHashes.add(taskId);
                // Cleared so the later result runnable doesn't dismiss this dialog again.
                zipDialog = null;
                if (zipFile != null) {
                    // Removes the partly written archive; null means zipToFile failed before it
                    // had a target.
                    zipFile.delete();
                }
            }
        });
        builder.setCancelable(false);
        zipDialog = builder.showDialog();
    }

    // 输入压缩文件名，重名时提示。
    final void promptZipName(final Activity activity, final ArchiveRequest request, final ResultCallback callback) {
        InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder(activity);
        builder.setTitle(R.string.comm_zip_file_name);
        builder.setInitialText(request.name);
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.BLUE, null);
        builder.setCancelable(false);
        final InputDialog dialog = builder.show();
        // dismiss is called only after a free name is found; on a clash only a toast is shown.
        dialog.setOnSureClickListener(new InputDialog.OnSureClickListener() {
            @Override
            public void onSure(String text) {
                // Only the exact name.zip is checked here; for example, targetDir /sdcard/out and
                // text photos checks /sdcard/out/photos.zip. zipToFile still adds a _1, _2 suffix
                // if the name is taken by the time it runs.
                File file = new File(request.targetDir + File.separator + text + ".zip");
                if (file.exists()) {
                    ToastUtils.showResToast(R.string.comm_rename_has_file_with_same_name);
                    return;
                }
                dialog.dismiss();
                // The chosen name is written back into the shared request before zipping, so the
                // progress text and zipToFile both use it.
                request.name = text;
                startZipWithProgress(activity, request, callback);
            }
        });
    }

    /**
     * Shown when extraction reports code 1; offers to open the archive in another app through
     * ShareUtils.openFile.
     */
    final void showUnzipFailDialog(final Activity activity, final File file) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(activity);
        builder.setTitle(R.string.comm_unzip_fail);
        builder.setMessageResId(R.string.comm_open_in_other_app);
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_open, DialogButtonStyle.BLUE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.openFile(file);
            }
        });
        // 阻止用户手动取消。
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Starts extracting file into target at once, then shows a progress dialog. The listener gets
     * the job only after startExtraction returns, and its result runnable reads the output path
     * from that job.
     */
    public void unzipFile(final Activity activity, final File file, String target, final ResultCallback callback) {
        // The listener holds this task so its result runnable can reach the dialog, output-path
        // and cancelled-hash fields.
        UnzipListener listener = new UnzipListener(this, activity, file, callback);
        unzipJob = ArchiveExtractor.startExtraction(file, target, true, listener);
        listener.job = unzipJob;

        DmProgressDialog.DmProgressDialogBuilder builder = new DmProgressDialog.DmProgressDialogBuilder(activity);
        builder.setMessageText(activity.getString(R.string.comm_unzip_processing_percent, file.getName()));
        builder.setButton(R.string.comm_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are two cancel paths. When the file is cancellable, the job is stopped and
                // its output deleted here. Otherwise the output path's hash is recorded, and the
                // result runnable deletes the output once the job finishes.
                boolean cancellable = FileUtils.isCancellable(file);
                if (!cancellable) {
                    cancelledUnzipHashes.add(unzipJob.getOutputPath().hashCode());
                }
                unzipDialog = null;
                if (cancellable) {
                    if (unzipJob != null) {
                        unzipJob.cancel();
                    }
                    // Deletion runs on the executor, off the UI thread, and reads the unzipJob
                    // field when it runs.
                    TaskExecutor.getInstance().executeAsync(new Runnable() {
                        @Override
                        public void run() {
                            if (unzipJob != null) {
                                FileUtils.deletePath(unzipJob.getOutputPath(), false);
                            }
                        }
                    });
                }
            }
        });
        builder.setCancelable(false);

        unzipDialog = builder.showDialog();
    }

    /**
     * Receives the extraction result on a worker thread and passes it to the UI thread; it keeps
     * its own job reference so the output path checked belongs to this run.
     */
    static class UnzipListener implements ResultCallback {

        final ArchiveTask archiveTask;
        final Activity activity;
        final File file;
        final ResultCallback callback;
        ArchiveExtractor.ExtractTask job;

        UnzipListener(ArchiveTask archiveTask, Activity activity, File file, ResultCallback callback) {
            this.archiveTask = archiveTask;
            this.activity = activity;
            this.file = file;
            this.callback = callback;
        }

        @Override
        public void onResult(int resultCode, final String result) {
            // Drops the result if the Activity is already gone, so no dialog or callback touches
            // it.
            if (ActivityUtils.isActivityDead(activity)) {
                return;
            }
            activity.runOnUiThread(new DelayedUnzipResult(this, resultCode, result));
        }

        static class DelayedUnzipResult implements Runnable {

            final UnzipListener owner;
            final int resultCode;
            final String result;


            DelayedUnzipResult(UnzipListener owner, int resultCode, String result) {
                this.owner = owner;
                this.resultCode = resultCode;
                this.result = result;
            }

            @Override
            public void run() {
                // run executes on the UI thread through runOnUiThread, so new Handler() binds to
                // that thread's looper; handling the result then waits 500 ms.
                new Handler().postDelayed(new UnzipResultRunnable(this), 500L);
            }

            static class UnzipResultRunnable implements Runnable {

                final DelayedUnzipResult owner;

                UnzipResultRunnable(DelayedUnzipResult owner) {
                    this.owner = owner;
                }

                @Override
                public void run() {
                    // Checked again because the Activity may have died during the 500 ms delay.
                    if (ActivityUtils.isActivityDead(owner.owner.activity)) {
                        return;
                    }
                    // Dismiss errors are only logged so the result is still delivered.
                    try {
                        if (owner.owner.archiveTask.unzipDialog != null) {
                            owner.owner.archiveTask.unzipDialog.dismiss();
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    // The job this listener was started with is used, so a newer unzipFile call
                    // does not change the path looked up here.
                    String outputPath = owner.owner.job.getOutputPath();
                    int hash = outputPath.hashCode();
                    // Example: for a non-cancellable file whose output hash the cancel button
                    // added, the hash is removed and the output deleted on the executor. The
                    // caller's callback is never invoked for that run.
                    if (!FileUtils.isCancellable(owner.owner.file) && owner.owner.archiveTask.cancelledUnzipHashes.contains(hash)) {
                        owner.owner.archiveTask.cancelledUnzipHashes.remove((Integer) hash);
                        TaskExecutor.getInstance().executeAsync(new PathRunnable(this, outputPath));
                        return;
                    }
                    // Code 1 shows the fail dialog and code 0 records the output path; any code,
                    // including others, is then forwarded to the callback.
                    if (owner.resultCode == 1) {
                        owner.owner.archiveTask.showUnzipFailDialog(owner.owner.activity, owner.owner.file);
                    } else if (owner.resultCode == 0) {
                        owner.owner.archiveTask.unzipOutputPath = owner.result;
                    }
                    if (owner.owner.callback != null) {
                        owner.owner.callback.onResult(owner.resultCode, owner.result);
                    }
                }

                static class PathRunnable implements Runnable {

                    final String path;

                    PathRunnable(UnzipResultRunnable owner, String path) {
                        this.path = path;
                    }

                    @Override
                    public void run() {
                        FileUtils.deletePath(path, false);
                    }
                }
            }
        }
    }

    /**
     * Zip counterpart of UnzipListener: moves the ZipUtils result to the UI thread and waits 500
     * ms. It then closes the dialog and reports the result unless that zip was cancelled.
     */
    static class ZipListener implements ResultCallback {

        final ArchiveTask archiveTask;
        final Activity activity;
        final int taskId;
        final ResultCallback callback;

        ZipListener(ArchiveTask archiveTask, Activity activity, int taskId, ResultCallback callback) {
            this.archiveTask = archiveTask;
            this.activity = activity;
            this.taskId = taskId;
            this.callback = callback;
        }

        @Override
        public void onResult(final int resultCode, final String result) {
            if (ActivityUtils.isActivityDead(activity)) {
                return;
            }
            activity.runOnUiThread(new DelayedZipResult(this, resultCode, result));
        }

        static class DelayedZipResult implements Runnable {

            final ZipListener owner;
            final int resultCode;
            final String result;

            DelayedZipResult(ZipListener owner, int resultCode, String result) {
                this.owner = owner;
                this.resultCode = resultCode;
                this.result = result;
            }

            @Override
            public void run() {
                new Handler().postDelayed(new ZipResultRunnable(this), 500L);
            }

            static class ZipResultRunnable implements Runnable {

                final DelayedZipResult owner;

                ZipResultRunnable(DelayedZipResult zipResult) {
                    this.owner = zipResult;
                }

                @Override
                public void run() {
                    if (ActivityUtils.isActivityDead(owner.owner.activity)) {
                        return;
                    }
                    if (owner.owner.archiveTask.zipDialog != null) {
                        owner.owner.archiveTask.zipDialog.dismiss();
                        owner.owner.archiveTask.zipDialog = null;
                    }
                    // A cancelled id is removed on its first result, so a later zip of the same
                    // file list is reported normally; nothing is shown or forwarded for the
                    // cancelled one.
                    if (owner.owner.archiveTask.cancelledZipHashes.contains(owner.owner.taskId)) {
                        owner.owner.archiveTask.cancelledZipHashes.remove((Integer) owner.owner.taskId);
                        return;
                    }
                    // Code 1 shows a fail toast and code 0 stores the archive path; the callback
                    // then gets the code and the path.
                    if (owner.resultCode == 1) {
                        ToastUtils.showResToast(R.string.comm_zip_fail);
                    } else if (owner.resultCode == 0) {
                        owner.owner.archiveTask.zipOutputPath = owner.result;
                    }
                    if (owner.owner.callback != null) {
                        owner.owner.callback.onResult(owner.resultCode, owner.result);
                    }
                }
            }
        }
    }

    /**
     * Handles the free-space check on the UI thread; true means the inputs' total size went past
     * the free space.
     */
    static class ZipResultCallback implements Consumer<Boolean> {

        final ArchiveTask archiveTask;
        final DmProgressDialog progressDialog;
        final Activity activity;
        final ArchiveRequest request;
        final ResultCallback callback;

        ZipResultCallback(ArchiveTask archiveTask, DmProgressDialog progressDialog, Activity activity, ArchiveRequest request, ResultCallback callback) {
            this.archiveTask = archiveTask;
            this.progressDialog = progressDialog;
            this.activity = activity;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void accept(Boolean result) throws Exception {
            // If the wait dialog is no longer showing, the result is dropped and no further dialog
            // appears.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // With too little space the user is warned but may still go on: the dialog's zip
                // button leads to promptZipName, just like the enough-space branch.
                if (result) {
                    MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(activity);
                    builder.setTitle(R.string.comm_zip);
                    builder.setMessageResId(R.string.comm_zip_storage_too_small);
                    builder.setLeftButton(R.string.comm_cancel, null);
                    builder.setRightButton(R.string.comm_zip, new RetryClickListener(this));
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    archiveTask.promptZipName(activity, request, callback);
                }
            }
        }

        static class RetryClickListener implements View.OnClickListener {

            final ZipResultCallback owner;

            RetryClickListener(ZipResultCallback owner) {
                this.owner = owner;
            }

            @Override
            public void onClick(View v) {
                owner.archiveTask.promptZipName(owner.activity, owner.request, owner.callback);
            }
        }
    }

    /**
     * Shows a wait dialog, sums the inputs' sizes on the executor and compares them with free
     * space on the target volume. It then passes true (too big) or false to ZipResultCallback on
     * the UI thread.
     */
    public void checkSpaceThenZip(final Activity activity, final ArchiveRequest request, final ResultCallback callback) {
        DmProgressDialog.DmProgressDialogBuilder builder = new DmProgressDialog.DmProgressDialogBuilder(activity);
        builder.setMessageResId(R.string.comm_please_wait);
        builder.setButton(R.string.comm_cancel, null);
        builder.setCancelable(false);

        final DmProgressDialog dialog = builder.create();
        // The first subscribeOn runs this size scan on the executor. The second makes
        // subscription, and with it doOnSubscribe's dialog.show, happen on the main thread, before
        // the scan is scheduled; results are observed on the main thread too.
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                boolean result = false;
                long free;
                // Only the first file decides the volume: the first removable path's stats if it
                // needs the document API, else the primary storage's; index 1 of the stats array
                // is taken as the free amount.
                if (FileUtils.needsDocumentApi(request.files.get(0))) {
                    long[] stats = StorageVolumes.getSpaceStats((String) StorageVolumes.getInstance().getRemovablePaths().get(0));
                    free = stats[1];
                } else {
                    free = StorageVolumes.getSpaceStats(StorageVolumes.getInstance().getPrimaryPath())[1];
                }

                ArrayList<File> files = request.files;
                long zipSize = 0;
                for (File file : files) {
                    // Stops summing once the wait dialog is gone; the partial sum is still
                    // compared below.
                    if (!dialog.isShowing()) {
                        break;
                    }
                    zipSize += FileUtils.getRecursiveSize(file);
                    // Early exit, for example: free 100 MB and inputs of 80 MB and 50 MB give 130
                    // MB after the second file, so the loop stops and true is emitted without
                    // sizing the rest.
                    if (zipSize > free) {
                        break;
                    }
                }
                if (zipSize > free) {
                    result = true;
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor())).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                dialog.show();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ZipResultCallback(this, dialog, activity, request, callback));
    }

}
