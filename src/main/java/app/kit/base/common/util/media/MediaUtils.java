package app.kit.base.common.util.media;

import android.media.MediaPlayer;

public class MediaUtils {
    // Stops the player if it is playing and frees it; a null player is ignored.
    public static void release(MediaPlayer player) {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
