/*
 * Groups audio tracks under one album id and supplies display labels; AudioLibrary creates one per
 * album id and appends tracks to it.
 */
package com.brivanix.kuaiya.ws.component.file.media.audio;

import com.brivanix.kuaiya.recorder.R;

import android.text.TextUtils;

import app.resource.ResourceUtil;

import java.util.ArrayList;

public class AudioAlbum {
    public long albumId;
    public String albumName;
    public String artistName;
    private ArrayList<DmAudio> audios;

    public AudioAlbum(long albumId, String albumName, String artistName) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistName = artistName;

        audios = new ArrayList<>();
    }

    public void addAudio(DmAudio audio) {
        audios.add(audio);
    }

    public String getDisplayArtist() {
        return TextUtils.isEmpty(artistName) ? ResourceUtil.getString(R.string.comm_artist_unknown) : artistName;
    }

    public ArrayList<DmAudio> getAudios() {
        // Returns the live list, not a copy.
        return audios;
    }

    public int getAudioCount() {
        return audios.size();
    }

    public DmAudio getFirstAudio() {
        // Throws IndexOutOfBoundsException on an empty album; AudioLibrary only adds an album to
        // its result after giving it a first track.
        return audios.get(0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Requires the exact class and compares only albumId, so names and artists play no part in
        // grouping.
        if (o.getClass() != AudioAlbum.class) {
            return false;
        }
        AudioAlbum that = (AudioAlbum) o;
        if (this.albumId != that.albumId) return false;
        return true;
    }

    public String getDisplayAlbum() {
        return TextUtils.isEmpty(albumName) ? ResourceUtil.getString(R.string.comm_album_unknown) : albumName;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of the id, so equal ids give equal hashes as equals requires.
        return String.valueOf(albumId).hashCode();
    }
}
