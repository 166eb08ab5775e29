/*
 * Builds a multi-line description of a file (name, parent folder, last-modified time and readable
 * size) and shows it in a message dialog. showDetails and showDetailDialog run buildDetailText on
 * a TaskExecutor pool thread and switch to the main thread before building the dialog, so the
 * file-system reads stay off the UI thread.
 */
package app.detail;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.text.format.Formatter;


import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;

import app.env.TaskExecutor;
import app.cache.dirs.FileUtils;
import app.layout.TimeUtils;
import app.resource.ResourceUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import java.io.File;

public class FileDetails {

  /**
   * Returns an empty string for a null file. A size of -1 means the size is not known yet, so it
   * is measured through FileUtils.getFileSize.
   */
  public static String buildDetailText(File file,long l){
    if(file == null){
      return "";
    }

    StringBuilder builder = new StringBuilder();
    builder.append(ResourceUtil.getString(R.string.detail_dialog_name)).append(file.getName()).append("\n\n")
            .append(ResourceUtil.getString(R.string.detail_dialog_path)).append(file.getParentFile().getAbsolutePath()).append("\n\n")
            .append(ResourceUtil.getString(R.string.detail_dialog_date)).append(TimeUtils.formatDate(file.lastModified(), "yyyy-MM-dd HH:mm")).append("\n\n")
            .append(ResourceUtil.getString(R.string.detail_dialog_size));

    if (l == -1) {
      l = FileUtils.getFileSize(file);
    }

    // Formatter turns the byte count into a short, localized form such as kilobytes or megabytes,
    // using the application context.
    return builder.append(Formatter.formatFileSize(ActivityTracker.getApplication(), l)).toString();
  }

  public static void showDetails(Activity activity,File file) {
    // -1 asks buildDetailText to measure the size itself.
    showDetailDialog(activity,file,-1);
  }

  public static void showDetailDialog(final Activity activity,final File file,final long l) {
    Observable.create(new ObservableOnSubscribe<String>() {
      @Override
      public void subscribe(ObservableEmitter<String> emitter) {

          try {
            emitter.onNext(buildDetailText(file,l));
            emitter.onComplete();
          } catch (Exception | Error e3) {
            e3.printStackTrace();
          }
      }
    }).subscribeOn(Schedulers.from(TaskExecutor.getPool().getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
      @Override
      public void accept(String s) {

          MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(activity);
          builder.setTitle(R.string.comm_detail);
          builder.setMessageText(s);
          // A single confirm button with no listener of its own.
          builder.setMiddleButton(R.string.comm_sure, DialogButtonStyle.PRESS_BLUE, null);
          builder.show();
      }
    });
  }
}
