/*
 * Orders image folders by a fixed priority. Camera folders come first, then screenshot folders,
 * then the selected image folder, then a series of fixed app folders under the external storage
 * root, and then everything else. Folders of equal priority, including all unrecognised ones, are
 * ordered by LatestModifiedComparator. Paths are matched as exact absolute strings, and some
 * lookups check the filesystem on each comparison.
 */
package com.brivanix.kuaiya.ws.component.file.media.image.sort;

import android.os.Environment;
import android.text.TextUtils;

import app.storage.PathManager;

import com.brivanix.kuaiya.ws.component.file.media.MediaPaths;

import java.io.File;
import java.util.Comparator;

class DirectoryComparator implements Comparator<File> {
    /**
     * Absolute path of external storage, read once when the comparator is built; every fixed
     * folder path below is built from it.
     */
    private final String rootPath;

    DirectoryComparator() {
        this.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    // Lower values are sorted first; unknown directories get the highest value.
    private int getPriority(File f) {
        // base is always 0, so priorities run from 0 to 15, and the first matching check wins when
        // a path fits several rules.
        String path = f.getAbsolutePath();
        int base = 0;
        if (MediaPaths.isCameraPath(path)) {
            return base + 0;
        }
        if (MediaPaths.isScreenshotPath(path)) {
            return base + 1;
        }
        if (isSelectedPath(path)) {
            return base + 2;
        }
        // The three paths built from getTencentDir become a single space when it returns empty,
        // and a space never equals an absolute path, so ranks 3, 4 and 5 are then skipped.
        if (getQqImagesDir().equals(path)) {
            return base + 3;
        }
        if (getQqRecvDir().equals(path)) {
            return base + 4;
        }
        if (getWeixinDir().equals(path)) {
            return base + 5;
        }
        if (getWeiboDir().equals(path)) {
            return base + 6;
        }
        if (getWeiboIntlDir().equals(path)) {
            return base + 7;
        }
        // Two different folders share rank 8, so between them only the latest-modified tiebreak
        // decides.
        if (getFacebookPicturesDir().equals(path) || getFacebookDcimDir().equals(path)) {
            return base + 8;
        }
        if (getFacebookEditedDir().equals(path)) {
            return base + 9;
        }
        if (getTwitterDir().equals(path)) {
            return base + 10;
        }
        if (getWhatsAppImagesDir().equals(path)) {
            return base + 11;
        }
        if (getWhatsAppSentDir().equals(path)) {
            return base + 12;
        }
        if (getWhatsAppProfileDir().equals(path)) {
            return base + 13;
        }
        if (getUcDownloadsDir().equals(path)) {
            return base + 14;
        }
        return base + 15;
    }

    private String getFacebookEditedDir() {
        return rootPath + "/Pictures/" + "Facebook_edited";
    }

    private String getFacebookPicturesDir() {
        return rootPath + "/Pictures/" + "Facebook";
    }

    private String getFacebookDcimDir() {
        return rootPath + "/DCIM/" + "Facebook";
    }

    private String getQqImagesDir() {
        String tencentDir = getTencentDir();
        String qqDir = TextUtils.isEmpty(tencentDir) ? " " : tencentDir + "/QQ_Images";
        return qqDir;
    }

    private String getQqRecvDir() {
        String tencentDir = getTencentDir();
        String qqDir = TextUtils.isEmpty(tencentDir) ? " " : tencentDir + "/QQfile_recv";
        return qqDir;
    }


    private String getWeiboDir() {
        return rootPath + "/sina/weibo/" + "weibo";
    }

    private String getWeiboIntlDir() {
        return rootPath + "/WeiboInternational/" + "weiboIntl_image";
    }

    // Prefers "Tencent", falls back to "tencent", or empty when neither exists.
    private String getTencentDir() {
        // Each call may check up to two paths on disk, and one getPriority call can reach this
        // three times.
        String tencentDir = rootPath + File.separator + "Tencent";
        String tencentLDir = rootPath + File.separator + "tencent";
        String resDir = tencentDir;
        if (!new File(tencentDir).exists()) {
            if (new File(tencentLDir).exists()) {
                resDir = tencentLDir;
            } else {
                resDir = "";
            }
        }
        return resDir;
    }

    private String getTwitterDir() {
        return rootPath + "/Pictures/" + "Twitter";
    }

    private String getUcDownloadsDir() {
        return rootPath + "/UCDownloads";
    }


    private String getWeixinDir() {
        String tencentDir = getTencentDir();
        String weiDir = TextUtils.isEmpty(tencentDir) ? " " : tencentDir + "/MicroMsg/WeiXin";
        return weiDir;
    }

    private String getWhatsAppImagesDir() {
        return rootPath + "/WhatsApp/Media/" + "WhatsApp Images";
    }

    private String getWhatsAppProfileDir() {
        return rootPath + "/WhatsApp/Media/" + "WhatsApp Profile Photos";
    }

    private String getWhatsAppSentDir() {
        return rootPath + "/WhatsApp/Media/" + "WhatsApp Images/Sent";
    }

    private static boolean isSelectedPath(String path) {
        // An empty path never counts as selected; otherwise it must equal PathManager's image path
        // exactly.
        return !TextUtils.isEmpty(path) && path.equals(PathManager.getInstance().getImagePath());
    }

    @Override
    public int compare(File lhs, File rhs) {
        // For example, a camera folder (0) against an unknown folder (15) returns -1, which puts
        // the camera folder first; for equal ranks a new LatestModifiedComparator is created on
        // each tie.
        int lRes = getPriority(lhs);
        int rRes = getPriority(rhs);
        if (lRes > rRes) {
            return 1;
        } else if (lRes < rRes) {
            return -1;
        } else {
            return (new LatestModifiedComparator()).compare(lhs, rhs);
        }
    }
}
