/*
 * Fills TextViews with an APK's version and install status. bindApkInfo parses the file on a
 * TaskExecutor pool thread and applies setApkVersion and setApkStatus on the main thread. A file
 * that cannot be parsed leaves both views untouched, and errors are only printed.
 */
package app.filescan.view;

import com.brivanix.kuaiya.recorder.R;

import android.text.TextUtils;
import android.widget.TextView;


import com.brivanix.kuaiya.ws.base.app.DmApk;

import app.env.TaskExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class ApkInfoViews {

  public static void bindApkInfo(final File apkFile, final TextView versionText, final TextView statusText) {
    Observable.create(new ObservableOnSubscribe<DmApk>() {
      @Override
      public void subscribe(ObservableEmitter<DmApk> emitter) throws Exception {
        // A null result from fromFile is not emitted.
        DmApk apk = DmApk.fromFile(apkFile);
        if (apk != null) emitter.onNext(apk);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.from(TaskExecutor.getPool().getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DmApk>() {
      @Override
      public void accept(DmApk apk) throws Exception {
        if (apk != null) {
          if(versionText != null) setApkVersion(versionText, apk);
          if(statusText != null) setApkStatus(statusText, apk);
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
      }
    });
  }

  /**
   * State 0 shows the installed string and state 1 the old-version string. Any other state, or a
   * null apk, clears the text so earlier content does not remain.
   */
  public static void setApkStatus(TextView statusText, DmApk apk) {
    if (statusText == null) return;

    try {
      if (apk != null) {
        int apkState = apk.mApkState;
        if (apkState == 0
                || apkState == 1) {
          statusText.setText(apkState == 0 ?
                  R.string.comm_apk_installed :
                  R.string.comm_apk_old_version);
          return;
        }
      }
      statusText.setText("");
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

  /**
   * The "v" prefix is added only when mVersionCode is positive. Name "2.1" with code 5 shows
   * "v2.1", and with code 0 shows just "2.1". A null apk or an empty name clears the view.
   */
  public static void setApkVersion(TextView versionText, DmApk apk) {
    if (versionText == null) return;
    try {
      if (apk != null && !TextUtils.isEmpty(apk.mVersionName)) {
        if (apk.mVersionCode > 0) {
          versionText.setText("v" + apk.mVersionName);
        } else {
          versionText.setText(apk.mVersionName);
        }
      } else {
        versionText.setText("");
      }
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }
}
