/*
 * Keeps one static MediaPlayer reference and releases it through MediaPlayerUtils when asked.
 */
package com.brivanix.kuaiya.web.ui.link;

import android.media.MediaPlayer;

import shared.lib.app.core.base.media.MediaPlayerUtils;

/**
 *媒体播放器管理
 */
public class MediaPlayerManager {

    private static MediaPlayer mediaPlayer;

    public static void release() {
        MediaPlayerUtils.release(mediaPlayer);
    }
}
