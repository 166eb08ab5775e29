/*
 * Loads audio metadata on a TaskExecutor pool thread. Back on the main thread, it writes the title
 * and the artist/album text into whichever of the two views is non-null.
 */
package app.filescan.view;

import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import app.env.TaskExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class AudioInfoViews {
  public static void bindAudioInfo(final File audioFile, final TextView titleText, final TextView artistAlbumText) {
    Observable.create(new ObservableOnSubscribe<DmAudio>() {
      @Override
      public void subscribe(ObservableEmitter<DmAudio> emitter) throws Exception {
        DmAudio audio = DmAudio.fromFile(audioFile);
        // A file that DmAudio cannot read completes without emitting, leaving both views
        // unchanged.
        if (audio != null) emitter.onNext(audio);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.from(TaskExecutor.getPool().getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DmAudio>() {
      @Override
      public void accept(DmAudio audio) throws Exception {
        if (audio != null) {
          if(titleText != null) titleText.setText(audio.mTitle);
          if(artistAlbumText != null) artistAlbumText.setText(audio.getArtistAlbum());
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
      }
    });
  }

}
