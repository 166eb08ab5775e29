package com.brivanix.kuaiya.ws.component.webshareSdk.manager.file;

import c.a.a.a.b.j0.inbox.InboxManager;

import java.io.File;
import java.util.ArrayList;

/**
 * The inbox file list, as the inbox screens ask for it.
 */
public class FileHidUtil {
    private static final FileHidUtil instance = new FileHidUtil();

    public static FileHidUtil getInstance() {
        return instance;
    }

    public ArrayList<File> getFileList(int category, int sortType) {
        return InboxManager.getInstance().listFiles(category, sortType);
    }

    public static boolean matchSearchKey(File file, String searchKey) {
        return InboxManager.matchesQuery(file, searchKey);
    }
}
