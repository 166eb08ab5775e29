/*
 * Orders audio entries by album using a collator for the default locale, and breaks ties between
 * identical album strings by collated title.
 */
package com.brivanix.kuaiya.ws.component.file.media.audio.sort;

import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import java.text.Collator;
import java.util.Comparator;

public class AlbumComparator implements Comparator<DmAudio> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(DmAudio o1, DmAudio o2) {
        // Exact string equality, not collation, decides when the title tiebreak applies.
        if (o1.mAlbum.equals(o2.mAlbum)) {
            return collator.compare(o1.mTitle, o2.mTitle);
        }
        return collator.compare(o1.mAlbum, o2.mAlbum);
    }
}
