/*
 * Shares files through ShareUtils along one of three paths. share checks whether the selection
 * contains a folder. Plain files go to shareFiles; folders go straight to shareDirect, or, when
 * the request asks for zipping, to a dialog offering an unzipped share or zipping first. The zip
 * path archives in the background, shows a progress dialog and posts the result back to the
 * activity's main thread. cancelledIds and progressDialog are the state shared between the cancel
 * button and that late result.
 */
package app.share2;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import app.activity.ActivityUtils;
import app.archive.ArchiveRequest;
import app.archive.ZipUtils;
import app.cache.dirs.FileUtils;
import app.io.filter.ResultCallback;
import app.launch.ShareUtils;
import app.toast.ToastUtils;

import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.dialog.progress.DmProgressDialog;

import java.io.File;
import java.util.ArrayList;

public class ShareHelper {

  /**
   * Ids of zip jobs the user cancelled. A result arriving for one of them is dropped and its id
   * removed, so each entry is consumed once.
   */
  private ArrayList<Integer> cancelledIds = new ArrayList<>();
  /**
   * The dialog for the running zip. Cancel or the result clears it, so it is dismissed at most
   * once.
   */
  private DmProgressDialog progressDialog;

  public void share(final Activity activity, final ShareRequest request,
                    final ShareCallback callback) {
    try {
      // Any directory in the list sends the request down the folder paths, even when most entries
      // are files.
      boolean isFolder = FileUtils.containsDirectory(request.files);
      if (isFolder) {
        if (request.zipRequired) {
          showZipPrompt(activity, request, callback);
        } else {
          shareDirect(request, callback);
        }
      } else {
        shareFiles(request, callback);
      }
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

  public void shareFiles(ShareRequest request, ShareCallback callback) {
    try {
      // More than 100 files shows a toast and shares nothing; exactly 100 still goes through. The
      // callback runs only after a share is started.
      if (request.files.size() > 100) {
        ToastUtils.showResToast(R.string.comm_share_more_than_100);
      } else {
        ShareUtils.shareMultipleFiles(request.mode, request.files);
        if (callback != null) {
          callback.onShareComplete();
        }
      }
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

  private void shareDirect(ShareRequest request, ShareCallback callback) {
    // Unlike shareFiles, the 100 limit is checked through FileUtils.exceedsCount, and ShareUtils
    // then expands folders while sharing.
    boolean flag = FileUtils.exceedsCount(request.files, 100, 0);
    if (flag) {
      ToastUtils.showResToast(R.string.comm_share_more_than_100);
      return;
    }
    ShareUtils.shareFilesExpandingFolders(request.files);
    if (callback != null) {
      callback.onShareComplete();
    }
  }

  private void showZipPrompt(final Activity activity,
                             final ShareRequest request,
                             final ShareCallback callback) {
    MessageDialog.MessageDialogBuilder dialogBuilder =
            new MessageDialog.MessageDialogBuilder(activity);
    dialogBuilder.setTitle(R.string.comm_share);
    dialogBuilder.setMessageResId(R.string.comm_share_zip_tip);
    // Cancel has no listener, so it only closes the dialog. "Not zip" runs the same folder path as
    // a request without zipRequired.
    dialogBuilder.setLeftButton(R.string.comm_cancel, null);
    dialogBuilder.setMiddleButton(R.string.comm_share_not_zip, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shareDirect(request, callback);
      }
    });
    dialogBuilder.setRightButton(R.string.comm_zip, DialogButtonStyle.BLUE, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        zipAndShare(activity, request, callback);
      }
    });
    dialogBuilder.show();
  }

  private void zipAndShare(final Activity activity, final ShareRequest request,
                           final ShareCallback callback) {
    try {
      // The list's hashCode tags this job, so the cancel button and the result callback refer to
      // the same entry in cancelledIds.
      final int id = request.files.hashCode();
      ArchiveRequest dm = new ArchiveRequest();
      dm.files = request.files;
      dm.targetDir = request.title;
      // The archive is named after the first file. An empty list throws here, and the catch below
      // swallows it with no dialog shown.
      dm.name = FileUtils.getFileName(request.files.get(0));
      dm.filter = request.zipSource;
      // zipToFile returns the target file at once, before the result arrives. That is why the
      // progress dialog can show its name and the cancel button can delete it.
      final File zipFile = ZipUtils.zipToFile(dm, new ResultCallback() {
        @Override
        public void onResult(final int result, final String path) {
          // Checked here and again inside the delayed task, because the activity can finish during
          // the 500 ms wait.
          if (ActivityUtils.isActivityDead(activity)) {
            return;
          }
          new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              if (ActivityUtils.isActivityDead(activity)) {
                return;
              }
              if (cancelledIds.contains(id)) {
                cancelledIds.remove(Integer.valueOf(id));
                return;
              }
              if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
              }
              // A result of 0 means success. Any other value deletes the file at path and shows a
              // failure toast.
              if (result == 0) {
                ShareUtils.shareFileByPath(path);
                if (callback != null) {
                  callback.onZipComplete(path);
                }
              } else {
                new File(path).delete();
                ToastUtils.showResToast(R.string.comm_zip_fail);
              }
            }
          }, 500);
        }
      });

      DmProgressDialog.DmProgressDialogBuilder progressBuilder =
              new DmProgressDialog.DmProgressDialogBuilder(activity);
      progressBuilder.setMessageText(activity.getString(
              R.string.comm_zip_processing_percent, zipFile.getName()));
      progressBuilder.setButton(R.string.comm_cancel, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Marks the job so its later result is ignored, drops the dialog reference and deletes
          // the archive file.
          cancelledIds.add(id);
          progressDialog = null;
          zipFile.delete();
        }
      });
      progressDialog = progressBuilder.showDialog();
    } catch (Exception | Error e){
      e.printStackTrace();
    }
  }

  /**
   * onZipComplete gets the archive path after it has been handed to ShareUtils; onShareComplete
   * follows a direct share.
   */
  public interface ShareCallback {
    void onZipComplete(String zipPath);
    void onShareComplete();
  }
}
