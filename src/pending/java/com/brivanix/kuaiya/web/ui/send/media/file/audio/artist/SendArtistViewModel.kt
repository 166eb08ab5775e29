/*
 * Supplies the artist list for a send screen: loadData returns AudioLibrary's artists in their
 * sorted order and, when a search key is set, keeps only artists whose name contains it. Both
 * sides are lowercased with the default locale, so the key "bEA" matches an artist named "Beat".
 * acceptPath admits only paths that FileUtils treats as audio.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.artist

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseVMInfo
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioLibrary
import com.brivanix.kuaiya.ws.component.file.media.audio.DmArtist
import java.util.Locale

class SendArtistViewModel(sendVMInfo: SendBaseVMInfo) : SendBaseViewModel<SendBaseVMInfo, Any>(sendVMInfo) {

    init {
        sortType = this.sortType
        refreshData()
    }

    public override fun loadData(): Any {
        return this.loadArtists()
    }

    protected fun loadArtists(): ArrayList<DmArtist> {
        var result = AudioLibrary.getArtistsSorted()

        // An empty search key returns the library list as is, with no copy or filtering.
        if ((vmInfo as SendBaseVMInfo).searchKey.isNotEmpty()) {
            val list = ArrayList<DmArtist>()
            for (artist in result) {
                if (isMatched(artist)) {
                    list.add(artist)
                }
            }
            result = list
        }

        return result
    }

    private fun isMatched(artist: DmArtist): Boolean {
        return artist.name.toLowerCase(Locale.getDefault()).contains((vmInfo as SendBaseVMInfo).searchKey.toLowerCase(Locale.getDefault()))
    }

    override fun acceptPath(path: String): Boolean {
        return FileUtils.isAudioPath(path)
    }
}
