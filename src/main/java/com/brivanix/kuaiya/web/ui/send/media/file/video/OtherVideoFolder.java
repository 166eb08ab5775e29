/*
 * A File with the fixed path "/ovf" that carries a list of video folders, stored as given and null
 * until set.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.video;

import java.io.File;
import java.util.ArrayList;

public class OtherVideoFolder extends File {

    private ArrayList<File> mVideoFolderList;

    public OtherVideoFolder() {
        super("/ovf");
    }

    public ArrayList<File> getVideoFolderList() {
        return mVideoFolderList;
    }

    public void setVideoFolderList(ArrayList<File> list) {
        mVideoFolderList = list;
    }

}
