package com.brivanix.kuaiya.web.ui.send.media.file.audio.song

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

class SendSongVMInfo: SendVMInfo() {
    /**
     * Negative means unset, so loadData skips the album branch and checks the artist id next.
     */
    var albumId: Long = -1
    var artistId: Long = -1
}
