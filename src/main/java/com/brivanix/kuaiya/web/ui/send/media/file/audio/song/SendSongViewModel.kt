/*
 * Loads the audio files offered for sending. It takes them from one source, checked in this order:
 * the list already shown, the explicitly selected paths, one album, one artist, or the whole audio
 * library. The list is then narrowed by the search key and sorted. The constructor registers an
 * observer on audioUri and requests the first load. acceptPath admits only audio paths.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.song

import app.cache.dirs.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaViewModel
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioLibrary
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio
import java.io.File

class SendSongViewModel(vmInfo: SendSongVMInfo) : SendMediaViewModel<SendSongVMInfo, ArrayList<File>>(vmInfo) {

    init {
        registerUriObserver(audioUri)
        requestRefresh()
    }

    override fun acceptPath(path: String): Boolean = FileUtils.isAudioPath(path)

    override fun loadData(): ArrayList<File> {
        var files: ArrayList<File>
        // After a load has been shown, this branch clears the loaded flag and rebuilds the list
        // from the current LiveData items instead of querying again.
        if (isLoaded()) {
            // Reuse the list that is already shown
            setLoaded(false)
            files = ArrayList()
            liveData.value!!.forEach {
                files.add(it as DmAudio)
            }
        } else if (vmInfo.selectedPaths != null) {
            files = ArrayList()
            for (filePath in vmInfo.selectedPaths!!) {
                val file = File(filePath)
                // Selected paths whose files no longer exist are skipped without error.
                if (file.exists()) {
                    files.add(DmAudio.fromFile(file))
                }
            }
        } else if (vmInfo.albumId >= 0) {
            // An albumId of 0 counts as set, so only a negative id falls through to the artist and
            // library branches.
            files = ArrayList(AudioLibrary.getAudiosByAlbumSorted(vmInfo.albumId, 2))
        } else if (vmInfo.artistId >= 0) {
            files = ArrayList(AudioLibrary.getAudiosByArtistSorted(vmInfo.artistId, 0))
        } else {
            files = ArrayList(AudioLibrary.getAllAudios())
        }
        if (vmInfo.searchKey.isNotEmpty()) {
            val filtered = ArrayList<File>()
            for (audio in files as ArrayList<DmAudio>) {
                val needle = vmInfo.searchKey.toLowerCase()
                val title = audio.mTitle.toLowerCase()
                // A song with an empty title is matched by its file name instead, so
                // "/music/a.MP3" is searched as "a.mp3".
                val name = if (title.isEmpty()) File(audio.mPath).name.toLowerCase() else title
                if (name.contains(needle) || audio.mArtist.toLowerCase().contains(needle)
                    || audio.mAlbum.toLowerCase().contains(needle)) {
                    filtered.add(audio)
                }
            }
            files = filtered
        }
        // A nonzero sortType uses the shared sortFiles on a fresh copy. Zero sorts in place with
        // the library's mode 0 and then copies the result.
        if (vmInfo.sortType != 0) {
            files = ArrayList(files)
            sortFiles(files)
        } else {
            AudioLibrary.sortAudios(files as ArrayList<DmAudio>, 0)
            files = ArrayList(files)
        }
        return files
    }

}
