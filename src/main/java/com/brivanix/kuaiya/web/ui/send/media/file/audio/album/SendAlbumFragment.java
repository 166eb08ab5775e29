/*
 * Album tab of the audio send screen. An activity-scoped AlbumLoader delivers AudioAlbum lists to
 * onMessagesLoaded, and the base class's send, share and delete flows take their files from each
 * album's audios. A type-1 child click opens SendMediaActivity filtered to that album's songs.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.album;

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
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioAlbum;

import java.io.File;
import java.util.ArrayList;

public class SendAlbumFragment extends BaseArtistAlbumFragment<AudioAlbum> {

    @Override
    protected MultiSelectAdapter<AudioAlbum> createAdapter() {
        SendAlbumAdapter a = new SendAlbumAdapter(getActivity());
        a.setSelectionMode(true);
        // Click types: 0 runs the base item action, 2 opens the row menu, 1 opens the album's
        // songs; any other type is ignored.
        a.setItemListener(new OnChildClickListener<AudioAlbum>() {
            @Override
            public void onChildClick(int type, View v, final int position, final AudioAlbum item) {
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
                        // open the songs of this album
                        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
                        intent.putExtra("intent_data_send_pos", 2);
                        intent.putExtra("intent_data_song_album_name", item.getDisplayAlbum());
                        // The album is identified by both its display name and albumId, and the
                        // result returns under request code 11.
                        intent.putExtra("intent_data_song_album_id", item.albumId);
                        startActivityForResult(intent, 11);
                        break;
                    }
                }
            }
        });
        return a;
    }

    @Override
    protected String getMultiDeleteTip() {
        return getString(R.string.comm_album);
    }

    @Override
    protected void initEmptyView() {
        showEmptyView(R.drawable.vc_file_album,
                String.format(getString(R.string.comm_no_item),
                        getString(R.string.comm_album)),
                String.format(getString(R.string.send_empty_desc), getString(R.string.comm_album)));
    }

    @Override
    protected void initViewModel() {
        SendVMInfo info = new SendVMInfo();
        info.mType = 500;
        // With the activity as owner, every fragment of that activity gets the same AlbumLoader.
        // The factory, and so this info, is used only when no instance exists yet.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new AlbumLoader(info);
            }

        }).get(AlbumLoader.class);

        ((AlbumLoader) viewModel).getLiveData().observe(this, new Observer<ArrayList<AudioAlbum>>() {
            // Delivery is bound to the fragment's lifecycle, so lists arrive only while it is
            // active.
            @Override
            public void onChanged(ArrayList<AudioAlbum> list) {
                onMessagesLoaded(list);
            }
        });
    }

    @Override
    protected int getListFooterType() {
        return 14;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview_icon;
    }

    @Override
    protected ArrayList<File> getSelectAudioList() {
        // Selection files come from the adapter's getAllFiles, not from walking the selected
        // albums here.
        ArrayList<File> files = ((SendAlbumAdapter) adapter).getAllFiles();
        return files;
    }

    @Override
    protected ArrayList<File> getItemFiles(AudioAlbum item) {
        // A fresh list, so callers can change it without touching the album's own audios.
        return new ArrayList<>(item.getAudios());
    }
}
