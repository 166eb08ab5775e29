package app.lib.common.core.module.storage.inbox.data;

/**
 * Turns an inbox category into the upload position a send from that list is recorded under.
 */
public final class InboxQueryFactory {

    /**
     * Inbox categories are 0 all, 1 image, 2 audio, 3 video, 4 document, 5 zip, 6 apk, 7 other;
     * upload positions are 0 file, 1 image, 2 audio, 3 video, 4 document, 6 apk, 7 zip. A list
     * that includes subfolders (an unzipped folder) mixes types, so it counts as files.
     */
    public static int create(int inboxType, boolean includeSubfolders) {
        if (includeSubfolders) {
            return 0;
        }
        switch (inboxType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                return inboxType;
            case 5:
                return 7;
            default:
                return 0;
        }
    }
}
