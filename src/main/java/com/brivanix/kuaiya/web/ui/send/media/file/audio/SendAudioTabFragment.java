/*
 * Hosts the three audio lists as tabs: songs on the left, artists in the middle, albums on the
 * right. initTitleTabView runs the superclass setup before sizing the tab view for three tabs and
 * labelling each button to match the fragment created for that side.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.file.audio.album.SendAlbumFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.audio.artist.SendArtistFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.audio.song.SendSongFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.titletab.TitleTabFragment;

public class SendAudioTabFragment extends TitleTabFragment {


    @Override
    protected BaseFragment createLeftFragment() {
        return new SendSongFragment();
    }

    @Override
    protected BaseFragment createMiddleFragment() {
        return new SendArtistFragment();
    }

    @Override
    protected BaseFragment createRightFragment() {
        return new SendAlbumFragment();
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.setWidthPx((int) getResources().getDimension(R.dimen.titletabview_width_3_tabs));
        titleTabView.setLeftButtonText(R.string.comm_song);
        titleTabView.setMiddleButtonText(R.string.comm_artist);
        titleTabView.setRightButtonText(R.string.comm_album);
    }
}
