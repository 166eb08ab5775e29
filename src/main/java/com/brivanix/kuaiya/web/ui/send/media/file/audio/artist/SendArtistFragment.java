/*
 * Artist tab of the audio send screen and counterpart of the album tab. An activity-scoped
 * ArtistLoader feeds DmArtist lists into onMessagesLoaded, and each artist's audios become the
 * files for the base class's actions. It differs in opening songs by artist name and id, in its
 * empty-state icon and footer type, and in showing a toast after every send.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.artist;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.grid.MultiSelectAdapter;
import app.ui.adapter.listener.OnChildClickListener;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.send.media.file.audio.BaseArtistAlbumFragment;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmArtist;

import java.io.File;
import java.util.ArrayList;

public class SendArtistFragment extends BaseArtistAlbumFragment<DmArtist> {


    /**
     * The toast follows every call, single or multi. It also shows when super returned early
     * because checkLinkReady was true.
     */
    @Override
    protected void sendFiles(ArrayList<File> files, boolean single, int pos) {
        super.sendFiles(files, single, pos);
        showSendingToast();
    }

    @Override
    protected MultiSelectAdapter<DmArtist> createAdapter() {
        ArtistAdapter adapter = new ArtistAdapter(getActivity());
        adapter.setSelectionMode(true);
        // Same dispatch as the album list: 0 runs the item action, 2 opens the row menu, 1 opens
        // this artist's songs, and other types are ignored.
        adapter.setItemListener(new OnChildClickListener<DmArtist>() {
            @Override
            public void onChildClick(int type, View v, final int position, final DmArtist item) {
                switch (type) {
                    case 0: {
                        // item click
                        onItemAction(position, item);
                        break;
                    }

                    case 2:
                        //more menu
                        onMenuAction(position);
                        break;

                    case 1: {
                        // open the songs of this artist
                        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
                        intent.putExtra("intent_data_send_pos", 2);
                        intent.putExtra("intent_data_song_artist_name", item.getDisplayName());
                        // Filters by the artist's display name and mArtistId, with request code 11
                        // for the result.
                        intent.putExtra("intent_data_song_artist_id", item.mArtistId);
                        startActivityForResult(intent, 11);
                        break;
                    }
                }
            }
        });
        return adapter;
    }

    @Override
    protected String getMultiDeleteTip() {
        return getString(R.string.comm_artist);
    }

    @Override
    protected void initEmptyView() {
        showEmptyView(R.drawable.vc_sendartist_empty,
                String.format(getString(R.string.comm_no_item),
                        getString(R.string.comm_artist)),
                String.format(getString(R.string.send_empty_desc), getString(R.string.comm_artist)));
    }

    @Override
    protected void initViewModel() {
        SendVMInfo info = new SendVMInfo();
        info.mType = 500;
        // Activity-scoped, so fragments of this activity share one ArtistLoader, and the factory
        // runs only on the first request.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {

            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new ArtistLoader(info);
            }

        }).get(ArtistLoader.class);

        ((ArtistLoader) viewModel).getLiveData().observe(this, new Observer<ArrayList<DmArtist>>() {
            // Each delivered list goes straight to onMessagesLoaded, only while the fragment's
            // lifecycle is active.
            @Override
            public void onChanged(ArrayList<DmArtist> list) {
                onMessagesLoaded(list);
            }
        });
    }

    @Override
    protected int getListFooterType() {
        return 13;
    }

    @Override
    protected ArrayList<File> getSelectAudioList() {
        // Selection files come from the adapter's getAllFiles.
        ArrayList<File> files = ((ArtistAdapter) adapter).getAllFiles();
        return files;
    }

    @Override
    protected ArrayList<File> getItemFiles(DmArtist item) {
        // A fresh list, so callers can change it without affecting the artist's audios.
        return new ArrayList<>(item.getAudios());
    }
}
