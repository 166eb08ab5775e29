/*
 * Supplies the audio albums for the send screen. It takes them already sorted from AudioLibrary
 * and keeps only those that match the search key. Init sets the loaded flag from isDataReady
 * before the first reload. Changes to audio files trigger the base class's delayed reload.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.album

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseVMInfo
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioAlbum
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioLibrary
import java.util.ArrayList
import java.util.Locale

class SendAlbumViewModel(sendVMInfo: SendBaseVMInfo) : SendBaseViewModel<SendBaseVMInfo, Any>(sendVMInfo) {
    init {
        setDataLoaded(isDataReady)
        reload()
    }

    override fun loadItems() = getAlbums()

    protected fun getAlbums(): ArrayList<AudioAlbum> {
        var albums = AudioLibrary.getAlbumsSorted()
        if (vMInfo.searchKey.isNotEmpty()) {
            albums = ArrayList<AudioAlbum>(albums.filter { matchesKeyword(it) })
        }
        return albums
    }

    // Album names match by substring, artists only by the whole name
    private fun matchesKeyword(album: AudioAlbum): Boolean {
        // With the key "ro", the album "Rock Hits" matches by name. An album by the artist "Ron"
        // matches on the artist only when the key is "ron".
        val searchKey = vMInfo.searchKey.toLowerCase(Locale.getDefault())
        return album.mName.toLowerCase(Locale.getDefault()).contains(searchKey)
                || album.mArtist.toLowerCase(Locale.getDefault()).contentEquals(searchKey)
    }

    override fun acceptPath(path: String) = FileUtils.isAudioFile(path)

}
