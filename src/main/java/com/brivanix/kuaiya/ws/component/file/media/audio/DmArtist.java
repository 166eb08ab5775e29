/*
 * Collects the tracks of one artist id and the set of distinct album ids among them, with display
 * text for the name; AudioLibrary groups tracks into these by id.
 */
package com.brivanix.kuaiya.ws.component.file.media.audio;

import com.brivanix.kuaiya.recorder.R;

import android.text.TextUtils;

import app.resource.ResourceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class DmArtist implements Serializable {

    public long mArtistId;
    public String mName;
    private HashSet<Long> mAlbumIdSet;
    private ArrayList<DmAudio> mAudioList;

    public DmArtist(String name, long artistId) {
        this.mName = name;
        this.mArtistId = artistId;

        mAlbumIdSet = new HashSet<>();
        mAudioList = new ArrayList<>();
    }

    public void addAudio(DmAudio audio) {
        mAudioList.add(audio);
        // Album ids go into a set, so ten tracks from two albums give getAlbumCount 2; an album id
        // of -1 counts as one album too.
        mAlbumIdSet.add(audio.mAlbumId);
    }

    public int getAlbumCount() {
        return mAlbumIdSet.size();
    }

    public ArrayList<DmAudio> getAudios() {
        return mAudioList;
    }

    public int getAudioCount() {
        return mAudioList.size();
    }

    public String getDisplayName() {
        return TextUtils.isEmpty(mName) ? ResourceUtil.getString(R.string.comm_artist_unknown) : mName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Only mArtistId decides equality, which AudioLibrary.getArtists relies on when it looks
        // up an existing artist with indexOf.
        if (o.getClass() != this.getClass()) {
            return false;
        }
        DmArtist that = (DmArtist) o;
        if (this.mArtistId != that.mArtistId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return String.valueOf(mArtistId).hashCode();
    }
}
