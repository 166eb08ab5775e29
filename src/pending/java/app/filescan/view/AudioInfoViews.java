package app.filescan.view;

import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import app.env.TaskExecutor;

import e.a.d_2;
import e.a.e_2;

import java.io.File;

public class AudioInfoViews {
  /**
   * Reads the audio tags on the shared pool and sets the views in the result callback; a null
   * audio leaves both views as they were.
   */
  public static void bindAudioInfo(final File audioFile, final TextView titleText, final TextView artistAlbumText) {
    e.a.c_2.c(new e_2<DmAudio>() {
      @Override
      public void a(d_2<DmAudio> emitter) throws Exception {
        DmAudio audio = DmAudio.fromFile(audioFile);
        emitter.c(audio);
        emitter.a();
      }
    }).k(e.a.m.a.a(TaskExecutor.getPool().getExecutor())).f(e.a.i.b.a.a()).h(new e.a.j.c_2<DmAudio>() {
      @Override
      public void a(DmAudio audio) throws Exception {
        if (audio != null) {
          if(titleText != null) titleText.setText(audio.mTitle);
          if(artistAlbumText != null) artistAlbumText.setText(audio.getArtistAlbum());
        }
      }
    });
  }

}
