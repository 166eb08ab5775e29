/*
 * Maps a sort position to a new audio comparator: 0 gives title order, 1 artist order and 2 album
 * order.
 */
package com.brivanix.kuaiya.ws.component.file.media.audio.sort;

import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import java.util.Comparator;

public final class AudioComparators {

    public static Comparator<DmAudio> getComparator(int position) {
        if (position == 0) {
            return new TitleComparator();
        } else if (position == 1) {
            return new ArtistComparator();
        } else if (position == 2) {
            return new AlbumComparator();
        } else {
            // Any other position, negatives included, falls back to title order.
            return new TitleComparator();
        }
    }
}
