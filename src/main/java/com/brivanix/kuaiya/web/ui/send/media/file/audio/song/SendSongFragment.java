/*
 * Lists audio files for sending, optionally narrowed to one artist or one album when the launching
 * intent carries that id. parseIntent reads the artist and album extras and sets a mode flag for
 * each, and the title, title-left label and empty-view text are chosen from those flags.
 * initViewModel copies the ids, current selection and sort type into a SendSongVMInfo, so the ids
 * only take effect if parseIntent has already run. Loaded file lists reach the shared list
 * handling through onMessagesLoaded.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.song;

import android.content.Intent;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;

import java.io.File;
import java.util.ArrayList;

public class SendSongFragment extends SendFileFragment {

    private String artistName;
    private long artistId;
    private boolean isArtistMode;
    private String albumName;
    private long albumId;
    private boolean isAlbumMode;

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.comm_audio);
    }

    @Override
    protected String getTitle() {
        // Artist mode is checked first, so if the intent carries both an artist id and an album
        // id, the title is the artist name.
        if (isArtistMode)
            return artistName;
        if (isAlbumMode)
            return albumName;

        return getString(R.string.comm_audio);
    }

    @Override
    protected String getTitleLeft() {
        if (isArtistMode)
            return getString(R.string.comm_artist);
        if (isAlbumMode)
            return getString(R.string.comm_album);

        return super.getTitleLeft();
    }

    @Override
    protected void initEmptyView() {
        String desc = null;
        // The heading always says there is no audio; only the description changes with the mode.
        if (isArtistMode)
            desc = getString(R.string.sendartist_empty_desc);
        else if (isAlbumMode)
            desc = getString(R.string.sendalbum_empty_desc);
        else
            desc = String.format(getString(R.string.send_empty_desc), getString(R.string.comm_audio));

        showEmptyView(R.drawable.vc_file_audio, String.format(getString(R.string.comm_no_item), getString(R.string.comm_audio)), desc);
    }

    @Override
    protected void initViewModel() {
        SendSongVMInfo vmInfo = new SendSongVMInfo();
        vmInfo.application = getActivity().getApplication();
        vmInfo.maxItems = 500;
        vmInfo.selectedPaths = recordMediaList;
        vmInfo.artistId = artistId;
        vmInfo.albumId = albumId;
        vmInfo.sortType = sortType;

        // The provider is scoped to the activity, so the factory and vmInfo are used only when the
        // activity has no SendSongViewModel yet; an existing instance is returned as it is, with
        // its original ids and sort type.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendSongViewModel(vmInfo);
            }
        }).get(SendSongViewModel.class);

        ((SendSongViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                onMessagesLoaded(files);
            }
        });
    }

    @Override
    protected boolean isTabMode() {
        return sendType == 12;
    }

    @Override
    public void parseIntent() {
        super.parseIntent();

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            artistName = intent.getStringExtra("intent_data_song_artist_name");
            // A missing extra yields -1, which is the sentinel for "not in artist mode"; a real id
            // of -1 could not be told apart from a missing one.
            artistId = intent.getLongExtra("intent_data_song_artist_id", -1);
            isArtistMode = artistId != -1;
            albumName = intent.getStringExtra("intent_data_song_album_name");
            albumId = intent.getLongExtra("intent_data_song_album_id", -1);
            isAlbumMode = albumId != -1;
        }
    }

    @Override
    protected int getListFooterType() {
        return 3;
    }

    @Override
    protected int getSendPosForSend() {
        return 2;
    }
}
