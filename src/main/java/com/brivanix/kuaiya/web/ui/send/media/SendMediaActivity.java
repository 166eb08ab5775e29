/*
 * Shows one send screen picked by an integer position from the launching intent, inside the
 * wrapper activity's single fragment slot. initData stores that position in a field and logs an
 * analytics label for it. createFragment and getFragmentTag then read the same field to build the
 * fragment and name it, so both depend on initData having run first.
 */
package com.brivanix.kuaiya.web.ui.send.media;

import android.os.Bundle;

import app.feature.LogUtil;

import com.brivanix.kuaiya.web.ui.send.media.app.SendAppFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.all.SendAllFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.apk.SendApkFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.audio.SendAudioTabFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.audio.song.SendSongFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.clean.SendCleanTabFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.custom.CustomFileFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.document.SendDocumentFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.document.folder.SendDocumentFolderFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.video.SendVideoFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.video.folder.SendVideoFolderFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.zip.SendZipTabFragment;
import com.brivanix.kuaiya.web.ui.send.media.image.SendImageGridFragment;
import com.brivanix.kuaiya.web.ui.send.media.image.SendImageTabFragment;
import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

/**
 * Hosts exactly one send fragment, chosen by the int extra read in initData. createFragment,
 * getFragmentTag and getTagForUmeng each switch on that same value, so a new position has to be
 * added to all three or it will get "unknown" tags.
 */
public class SendMediaActivity extends FragmentWrapperActivity {

    /**
     * Holds -1 when the intent lacks the extra; with that value every switch below falls to its
     * default and createFragment returns null.
     */
    private int sendPosition;

    /**
     * Gives the label logged under upload_goto_media_type. Positions 8, 14 and 16 to 19 have no
     * case here, so they all log "unknown", even though 16 to 19 still get a fragment.
     */
    private String getTagForUmeng() {
        switch (sendPosition) {
            case 0:
                return "all";
            case 1:
                return "image_grid";
            case 2:
                return "song";
            case 3:
                return "video";
            case 4:
                return "document";
            case 5:
                return "app";
            case 6:
                return "apk";
            case 7:
                return "zip";
            case 9:
                return "clean_tab";
            case 10:
                return "video_folder";
            case 11:
                return "document_folder";
            case 12:
                return "audio_tab";
            case 13:
                return "image_tab";
            case 15:
                return "recent_tab";
            default:
                return "unknown";
        }
    }

    @Override
    public void initData() {
        // Runs before the base initViews adds the fragment, so the other overrides see this value.
        sendPosition = getIntent().getIntExtra("intent_data_send_pos", -1);
        LogUtil.logTagged("upload_goto_media_type", getTagForUmeng());
    }

    @Override
    protected BaseFragment createFragment() {
        // Tests the position one value at a time and returns a new instance per call. Pairs such
        // as 13 and 1 (image tab and grid), 12 and 2, 10 and 3, and 11 and 4 give a tabbed or
        // folder screen and a flat list for the same media type. A value never tested, such as -1
        // or 8, reaches the final null.
        if (sendPosition == 13) {
            return new SendImageTabFragment();
        }
        if (sendPosition == 1) {
            return new SendImageGridFragment();
        }
        if (sendPosition == 12) {
            return new SendAudioTabFragment();
        }
        if (sendPosition == 2) {
            return new SendSongFragment();
        }
        if (sendPosition == 10) {
            return new SendVideoFolderFragment();
        }
        if (sendPosition == 3) {
            return new SendVideoFragment();
        }
        if (sendPosition == 5) {
            return new SendAppFragment();
        }
        if (sendPosition == 0) {
            return new SendAllFragment();
        }
        if (sendPosition == 11) {
            return new SendDocumentFolderFragment();
        }
        if (sendPosition == 4) {
            return new SendDocumentFragment();
        }
        if (sendPosition == 7) {
            return new SendZipTabFragment();
        }
        if (sendPosition == 6) {
            return new SendApkFragment();
        }
        if (sendPosition == 9) {
            return new SendCleanTabFragment();
        }
        if (sendPosition == 15) {
            // Position 15 gets a CustomFileFragment with no arguments set, unlike positions 16 to
            // 19 below.
            return new CustomFileFragment();
        }
        // custom file lists, told apart by the rule type passed as argument
        if (sendPosition == 16) {
            CustomFileFragment fragment = new CustomFileFragment();
            Bundle bundle = new Bundle();
            // The rule value is the position minus 15, so 16 gives 1. The checks below run 18
            // before 17, for example 17 skips the 18 block and stores 2, and 19 stores 4.
            bundle.putInt("custom_rules_arg", 1);
            fragment.setArguments(bundle);
            return fragment;
        }

        if (sendPosition == 18) {
            CustomFileFragment fragment = new CustomFileFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("custom_rules_arg", 3);
            fragment.setArguments(bundle);
            return fragment;
        }
        if (sendPosition == 17) {
            CustomFileFragment fragment = new CustomFileFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("custom_rules_arg", 2);
            fragment.setArguments(bundle);
            return fragment;
        }
        if (sendPosition == 19) {
            CustomFileFragment fragment = new CustomFileFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("custom_rules_arg", 4);
            fragment.setArguments(bundle);
            return fragment;
        }

        return null;
    }

    @Override
    protected String getFragmentTag() {
        // Positions 16 to 19 hit the default, so each of them is tagged fragment_unknown, the same
        // tag an unmatched position gets.
        switch (sendPosition) {
            case 0:
                return "fragment_all";
            case 1:
                return "fragment_image_grid";
            case 2:
                return "fragment_song";
            case 3:
                return "fragment_video";
            case 4:
                return "fragment_document";
            case 5:
                return "fragment_app";
            case 6:
                return "fragment_apk";
            case 7:
                return "fragment_zip";
            case 15:
                return "fragment_recent_tab";
            case 9:
                return "fragment_clean_tab";
            case 10:
                return "fragment_video_folder";
            case 11:
                return "fragment_document_folder";
            case 12:
                return "fragment_audio_tab";
            case 13:
                return "fragment_image_tab";
            default:
                return "fragment_unknown";
        }
    }
}
