/*
 * Orders audio entries by title alone, using a collator for the default locale so the order
 * follows that locale's text rules.
 */
package com.brivanix.kuaiya.ws.component.file.media.audio.sort;

import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import java.text.Collator;
import java.util.Comparator;

public class TitleComparator implements Comparator<DmAudio> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(DmAudio o1, DmAudio o2) {
        return collator.compare(o1.mTitle, o2.mTitle);
    }
}
