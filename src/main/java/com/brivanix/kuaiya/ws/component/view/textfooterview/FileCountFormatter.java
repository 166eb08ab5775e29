/*
 * Builds a count label such as the one shown in a footer from a numeric item-type code and a
 * count. The code picks one string resource, which is then used as a format pattern with the count
 * as its only argument. Codes 1 to 16 each have their own label.
 */
package com.brivanix.kuaiya.ws.component.view.textfooterview;

import com.brivanix.kuaiya.recorder.R;

import app.resource.ResourceUtil;

public final class FileCountFormatter {

    /**
     * Formats a count with the label for the given item type; unknown types use the file label.
     */
    public static String formatFileCount(int type, int fn) {
        int idString;
        // Type 0 and any code outside 1 to 16, negatives included, share the file label with type
        // 1.
        switch (type) {
            case 1:
                idString = R.string.comm_filenum_file;
                break;
            case 2:
                idString = R.string.comm_filenum_image;
                break;
            case 3:
                idString = R.string.comm_filenum_audio;
                break;
            case 4:
                idString = R.string.comm_filenum_video;
                break;
            case 5:
                idString = R.string.comm_filenum_apk;
                break;
            case 6:
                idString = R.string.comm_filenum_document;
                break;
            case 7:
                idString = R.string.comm_filenum_zip;
                break;
            case 8:
                idString = R.string.comm_filenum_gif;
                break;
            case 9:
                idString = R.string.comm_filenum_app;
                break;
            case 10:
                idString = R.string.comm_filenum_bigfile;
                break;
            case 11:
                idString = R.string.comm_filenum_folder;
                break;
            case 12:
                idString = R.string.comm_filenum_imagefolder;
                break;
            case 13:
                idString = R.string.comm_filenum_artist;
                break;
            case 14:
                idString = R.string.comm_filenum_album;
                break;
            case 15:
                idString = R.string.comm_filenum_message;
                break;
            case 16:
                idString = R.string.comm_filenum_sendrecord;
                break;
            case 0:
            default:
                idString = R.string.comm_filenum_file;
                break;
        }
        // The resource text serves as the pattern and fn as its single argument: type 3 with fn 5
        // formats the audio label with 5. String.format uses the default locale, and a pattern
        // with no placeholder simply drops the count.
        return String.format(ResourceUtil.getString(idString), fn);
    }
}
