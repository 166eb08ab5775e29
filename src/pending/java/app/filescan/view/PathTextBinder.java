package app.filescan.view;

import android.widget.TextView;

import app.env.TaskExecutor;
import app.media.DurationCache;

import e.a.d_2;
import e.a.e_2;

public class PathTextBinder {
  /**
   * Looks up the duration text on the shared pool; view must be non-null because it is used
   * without a check.
   */
  public static void bindPathText(final String path, final TextView view) {
    e.a.c_2.c(new e_2<String>() {
      @Override
      public void a(d_2<String> emitter) throws Exception {
        String text = DurationCache.getDurationText(path);
        emitter.c(text);
        emitter.a();
      }
    }).k(e.a.m.a.a(TaskExecutor.getPool().getExecutor())).f(e.a.i.b.a.a()).h(new e.a.j.c_2<String>() {
      @Override
      public void a(String text) throws Exception {
        view.setText(text);
      }
    });
  }
}
