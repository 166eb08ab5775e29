/*
 * Plays one fixed sound through a single MediaPlayer kept for the life of the process, created on
 * the first play and reused after that.
 */
package app.sound

import android.content.Context
import android.media.MediaPlayer
import shared.lib.app.core.base.media.MediaPlayerUtils
import app.res.drawable.AnimIds

object SoundPlayer {

    private var mediaPlayer: MediaPlayer? = null

    fun play(context: Context) {
        try {
            var mp = mediaPlayer
            if (mp == null) {
                // Uses the application context so the cached player does not keep the caller's
                // context. MediaPlayer.create returns null on failure, in which case the null-safe
                // start skips playback and a later call tries again.
                mp = MediaPlayer.create(context.getApplicationContext(), AnimIds.dragthrow)
            }
            mediaPlayer = mp
            mp?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (err: java.lang.Error) {
            err.printStackTrace()
        }
    }

    fun stop() {
        MediaPlayerUtils.stop(mediaPlayer)
    }
}
