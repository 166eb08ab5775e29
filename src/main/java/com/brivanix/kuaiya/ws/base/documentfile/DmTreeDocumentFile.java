/*
 * Presents a path on a removable volume as a java.io.File whose existence, listing and type checks
 * stay with the inherited File methods, while creating, deleting, renaming and writability checks
 * go through DocumentsContract on the volume's tree URI. Each instance keeps its full path and
 * SdcardVolume and derives its document URI once in the constructor. Every parent or child it
 * hands out is again a DmTreeDocumentFile on the same volume. Document calls use the application
 * context through DocumentOps and DocumentHelper, and a SecurityException becomes a false result.
 */
package com.brivanix.kuaiya.ws.base.documentfile;

import android.annotation.TargetApi;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.AppContext;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A {@link File} on a removable volume whose write operations go through the
 * Storage Access Framework tree URI of that volume.
 */
public class DmTreeDocumentFile extends File {

    private static final long serialVersionUID = 1;
    /**
     * Path string as passed in; getParent, child paths and the document URI are built from this
     * string rather than from File's own path.
     */
    private String mFullPath;
    private SdcardVolume mSdcardInfo;
    /**
     * Document URI of this path, computed once in the constructor and used by canWrite, delete and
     * renameTo; it is null when the volume is null.
     */
    private Uri mTreeUri;

    public DmTreeDocumentFile(String fullPath, SdcardVolume sdcardVolume) {
        super(fullPath);
        mFullPath = fullPath;
        this.mSdcardInfo = sdcardVolume;
        mTreeUri = treeUriFor(sdcardVolume, fullPath);
    }

    /**
     * Creates this file as a document of MIME type "binary" in its parent's tree URI; false when
     * there is no parent, when the parent path is shorter than the volume root so it lies outside
     * the tree, or when the provider returns no URI.
     */
    private boolean createTreeDocument() {
        boolean z = true;
        String parent = getParent();
        if (parent == null || parent.length() < this.mSdcardInfo.path.length()) {
            z = false;
        } else if (DocumentOps.createDocument(AppContext.getInstance().getContext(), treeUriFor(this.mSdcardInfo, parent), "binary", getName()) == null) {
            z = false;
        }
        return z;
    }

    // Creates every missing path segment below the volume root, one directory at a time.
    private boolean mkdirsInTree(String dir) {
        String parentPath = this.mSdcardInfo.path;
        // Path below the volume root with the separator after the root dropped, e.g. root
        // /storage/ABCD and dir /storage/ABCD/a/b give a/b; dir is expected to start with the
        // volume path.
        String suffix = dir.length() > this.mSdcardInfo.path.length() ? dir.substring(this.mSdcardInfo.path.length() + 1) : "";
        for (String subDir : suffix.split("\\/")) {
            // Existing segments are skipped but still appended to parentPath, so each new folder
            // is created in the tree URI of the directory directly above it.
            if (!new File(parentPath, subDir).exists()) {
                if (DocumentOps.createFolder(AppContext.getInstance().getContext(), treeUriFor(this.mSdcardInfo, parentPath), subDir) == null) {
                    return false;
                }
            }
            parentPath = parentPath + File.separator + subDir;
        }
        return true;
    }

    /**
     * Prefers the canonical path so symlinks and relative parts resolve to the real volume prefix,
     * falls back to the absolute path when canonicalization throws, and returns null for a null
     * volume.
     */
    @TargetApi(21)
    public static Uri uriFor(SdcardVolume info, File file) {
        String path = null;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
        }
        if (path == null) {
            path = file.getAbsolutePath();
        }
        return (info == null || path == null) ? null : treeUriFor(info, path);
    }

    // Builds the document URI of a path relative to the volume's tree root ("<uuid>:<relative path>").
    @TargetApi(21)
    public static Uri treeUriFor(SdcardVolume info, String fullPath) {
        if (info == null || fullPath == null) {
            return null;
        }
        String path = info.path;
        // With root /storage/ABCD, uuid ABCD and path /storage/ABCD/Music/a.mp3 the suffix is
        // Music/a.mp3 and the document id ABCD:Music/a.mp3; the root itself gives ABCD:, the same
        // id the tree part names with its encoded colon.
        String suffix = fullPath.length() > path.length() ? fullPath.substring(path.length() + 1) : "";
        return DocumentsContract.buildDocumentUriUsingTree(Uri.parse("content://com.android.externalstorage.documents/tree/" + info.uuid + "%3A"), info.uuid + ":" + suffix);
    }

    @Override
    public boolean canWrite() {
        try {
            // Writability is asked of the document provider for this URI instead of the file
            // system, and a SecurityException counts as not writable.
            return DocumentHelper.isWritable(AppContext.getInstance().getContext(), this.mTreeUri);
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean createNewFile() throws IOException {
        // An existing file yields false, matching File.createNewFile; otherwise the document is
        // created through the parent's tree.
        if (exists()) {
            return false;
        }
        try {
            return createTreeDocument();
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean delete() {
        try {
            return DocumentHelper.deleteDocument(AppContext.getInstance().getContext(), this.mTreeUri);
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public String getParent() {
        int lastIndexOf = this.mFullPath.lastIndexOf(File.separatorChar);
        // Splits at the last separator: /a/b gives /a; when the only separator is at index 0 or
        // there is none, any path longer than one character gives the separator, so /a gives /,
        // while / alone gives null.
        return lastIndexOf < 1 ? this.mFullPath.length() > 1 ? File.separator : null : this.mFullPath.substring(0, lastIndexOf);
    }

    @Override
    public File getParentFile() {
        String parent = getParent();
        return parent == null ? null : new DmTreeDocumentFile(parent, mSdcardInfo);
    }

    @Override
    public File[] listFiles() {
        // Names come from the inherited File.list, and a null listing is passed on as null; each
        // name is joined to mFullPath and wrapped as a tree file on the same volume.
        String[] children = super.list();
        if (children == null) {
            return null;
        }
        int length = children.length;
        File[] files = new File[length];
        for (int i = 0; i < length; i++) {
            files[i] = new DmTreeDocumentFile(this.mFullPath + File.separator + children[i], mSdcardInfo);
        }
        return files;
    }

    @Override
    public boolean mkdir() {
        if (exists()) {
            // An existing path counts as success only when it is a directory.
            return isDirectory();
        }
        try {
            // Unlike File.mkdir, missing ancestors are created as well, because mkdirsInTree walks
            // every segment below the volume root.
            return mkdirsInTree(this.mFullPath);
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean mkdirs() {
        if (exists()) {
            return isDirectory();
        }
        try {
            return mkdirsInTree(mFullPath);
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean renameTo(File dest) {
        boolean success = false;
        try {
            // Only the last name of dest is used, so the document is renamed within its current
            // parent and the directory part of dest has no effect.
            if (DocumentOps.renameDocument(AppContext.getInstance().getContext(), mTreeUri, dest.getName()) != null) {
                success = true;
            }
            return success;
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public File[] listFiles(FilenameFilter filter) {
        // A null filter accepts every name; the filter is called with this object as the
        // directory.
        String[] children = list();
        if (children == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (String child : children) {
            if (filter == null || filter.accept(this, child)) {
                arrayList.add(new DmTreeDocumentFile(this.mFullPath + File.separator + child, mSdcardInfo));
            }
        }
        return (File[]) arrayList.toArray(new File[arrayList.size()]);
    }

    @Override
    public File[] listFiles(FileFilter filter) {
        String[] children = list();
        if (children == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (String child : children) {
            // The child is built before filtering so the FileFilter is handed a tree file rather
            // than a plain File.
            File file = new DmTreeDocumentFile(this.mFullPath + File.separator + child, mSdcardInfo);
            if (filter == null || filter.accept(file)) {
                arrayList.add(file);
            }
        }
        return (File[]) arrayList.toArray(new File[arrayList.size()]);
    }
}
