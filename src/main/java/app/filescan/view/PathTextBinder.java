/*
 * Fetches a duration text for a path from DurationCache on a TaskExecutor pool thread and sets it
 * on the view on the main thread.
 */
package app.filescan.view;

import android.widget.TextView;

import app.env.TaskExecutor;
import app.media.DurationCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableOnSubscribe;

public class PathTextBinder {
  public static void bindPathText(final String path, final TextView view) {
    Observable.create(new ObservableOnSubscribe<String>() {
      @Override
      public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        String text = DurationCache.getDurationText(path);
        emitter.onNext(text);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.from(TaskExecutor.getPool().getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
      @Override
      public void accept(String text) throws Exception {
        // Unlike the other binders, this one does not null-check the view, so callers must pass a
        // non-null TextView.
        view.setText(text);
      }
    });
  }
}
