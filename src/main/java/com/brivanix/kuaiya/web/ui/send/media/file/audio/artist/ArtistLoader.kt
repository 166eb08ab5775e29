/*
 * Supplies the send screen's artist list from AudioLibrary's sorted artists, filtered by the
 * search key when one is set. acceptPath limits accepted paths to audio files, and a refresh is
 * requested at construction.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.artist

import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioLibrary
import com.brivanix.kuaiya.ws.component.file.media.audio.DmArtist
import java.util.Locale

class ArtistLoader(
    sendVMInfo: SendVMInfo
) : SendMediaViewModel<SendVMInfo, ArrayList<DmArtist>>(
    sendVMInfo
) {
    private fun matchesQuery(data: DmArtist?): Boolean {
        // Substring match on the artist name, both sides lower-cased.
        return data!!.mName.lowercase(Locale.getDefault()).contains(vmInfo.searchKey.lowercase(Locale.getDefault()))
    }

    protected override fun acceptPath(path: String): Boolean {
        return FileUtils.isAudioFile(path)
    }

    protected override fun loadData(): ArrayList<DmArtist> {
        val rawData = AudioLibrary.getArtistsSorted()

        var list = rawData

        // With no key the library list is returned as it is. Otherwise the matches are copied into
        // a new list in library order, so key "ad" keeps both "Adam" and "Mad Rivers".
        if (vmInfo.searchKey.isNotEmpty()) {
            val iter = rawData!!.iterator()
            list = ArrayList<DmArtist>()

            while (iter.hasNext()) {
                val data= iter.next()
                if (matchesQuery(data)) {
                    list.add(data)
                }
            }
        }

        return list
    }

    init {
        requestRefresh()
    }
}
