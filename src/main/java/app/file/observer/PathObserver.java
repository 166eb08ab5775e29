/*
 * Turns FileObserver events for one watched directory into two outcomes, each passed to
 * onPathEvent with the full child path. A finished write is reported as true, and a delete or
 * move-away is reported as false. The mask also subscribes to modify, create, attribute, moved-to
 * and move-self events, which reach onEvent but are dropped by the switch.
 */
package app.file.observer;

import android.os.FileObserver;
import android.text.TextUtils;

import java.io.File;

public abstract class PathObserver extends FileObserver {

    private static int eventMask = FileObserver.CLOSE_WRITE | FileObserver.DELETE_SELF | FileObserver.MODIFY | FileObserver.MOVE_SELF | FileObserver.CREATE | FileObserver.DELETE
            | FileObserver.ATTRIB | FileObserver.MOVED_FROM | FileObserver.MOVED_TO;
    private String path;

    public PathObserver(String path) {
        super(path, eventMask);
        this.path = path;
    }

    @Override
    public void onEvent(int event, final String path) {
        // Events that carry no child name are ignored.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Masking with ALL_EVENTS strips extra flag bits, such as the is-directory bit, so the
        // switch matches the bare event code.
        int action = event & FileObserver.ALL_EVENTS;
        // Example: watching "/sdcard/Download" with child "a.mp4" gives "/sdcard/Download/a.mp4".
        // A watched path that already ends in a separator would produce a doubled separator.
        String absolutePath = this.path.concat(File.separator).concat(path);

        switch (action) {
            case FileObserver.CLOSE_WRITE: {
                //文件写入完成
                onPathEvent(true, absolutePath);
                break;
            }
            case FileObserver.DELETE:
            case FileObserver.MOVED_FROM:
            case FileObserver.DELETE_SELF:
                //文件或文件夹删除
                onPathEvent(false, absolutePath);
                break;
        }
    }

    protected abstract void onPathEvent(boolean isFile, String path);
}
