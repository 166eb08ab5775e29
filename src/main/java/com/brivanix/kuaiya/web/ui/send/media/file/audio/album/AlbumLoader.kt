/*
 * Supplies the send screen's album list. loadData takes the sorted albums from AudioLibrary and,
 * when a search key is set, keeps only the albums that pass matchesQuery. acceptPath limits the
 * loader to paths that FileUtils treats as audio, and a refresh is requested as soon as the loader
 * is built.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.album

import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioAlbum
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioLibrary
import java.util.Locale

class AlbumLoader(
    sendVMInfo: SendVMInfo
) : SendMediaViewModel<SendVMInfo, ArrayList<AudioAlbum>>(
    sendVMInfo
) {
    // the album name contains the search key, or the artist name equals it
    private fun matchesQuery(data: AudioAlbum?): Boolean {
        // The album fields and the search key are all lower-cased.
        val key = vmInfo.searchKey.lowercase(Locale.getDefault())
        return (data!!.albumName.lowercase(Locale.getDefault()).contains(key)
                || data.artistName.lowercase(Locale.getDefault()).contentEquals(key))
    }

    protected override fun acceptPath(path: String): Boolean {
        return FileUtils.isAudioFile(path)
    }

    protected override fun loadData(): ArrayList<AudioAlbum> {
        val rawData = AudioLibrary.getAlbumsSorted()
        var list = rawData

        // An empty key returns the library's list itself rather than a copy; otherwise a new list
        // is filled in library order. For key "love", album "Lovely Day" passes, and artist "Love"
        // passes while "Loverboy" does not.
        if (vmInfo.searchKey.isNotEmpty()) {
            val iter = rawData!!.iterator()
            list = ArrayList<AudioAlbum>()

            while (iter.hasNext()) {
                val data = iter.next()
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
