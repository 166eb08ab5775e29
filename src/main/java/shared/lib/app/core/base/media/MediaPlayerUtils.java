package shared.lib.app.core.base.media;

import android.media.MediaPlayer;

/** Stops or releases a MediaPlayer that may be null or in a bad state, logging failures. */
public class MediaPlayerUtils {

    /** Pauses and rewinds, so the same player can start again. */
    public static void stop(MediaPlayer player) {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.pause();
                player.seekTo(0);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public static void release(MediaPlayer player) {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        player.release();
    }
}
