/*
 * Holds optional album and artist ids that narrow the song list; -1 leaves it unfiltered.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.song

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

class SendSongVMInfo: SendVMInfo() {
    @JvmField
    var albumId: Long = -1
    @JvmField
    var artistId: Long = -1
}
