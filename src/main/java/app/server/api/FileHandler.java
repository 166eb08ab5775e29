/*
 * Handles file operations requested over HTTP: deleting, renaming, reporting details, and
 * receiving multipart uploads into the inbox or a client-chosen folder. Every write first asks
 * SdCardAuthorizer whether the target needs authorization. If it does, the handler answers 500 and
 * calls MediaNotifier.notifyPlay instead of touching the file. Successful renames and uploads are
 * followed by MediaScanner.scanFile so the media index sees the change. Uploads also notify
 * MediaNotifier and pass each file to installApk.
 */
package app.server.api;

import android.net.Uri;
import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.documentfile.DmTreeDocumentFile;
import com.brivanix.kuaiya.ws.base.documentfile.DocumentFiles;
import com.brivanix.kuaiya.ws.base.documentfile.SdcardVolume;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.install.InstallGuide;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.fileupload.WsMultipartStream;

import app.events.ui.MediaNotifier;
import app.cache.dirs.FileUtils;
import app.file.media.MediaScanner;
import app.filescan.util.SdCardAuthorizer;
import app.http.responses.JsonResponses;
import app.layout.TimeUtils;
import app.settings.prefs.SettingsPrefs;
import app.share.inbox.InboxPathManager;
import app.webshare.WebShareSdk;

import cz.msebera.android.httpclient.ConnectionClosedException;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpEntityEnclosingRequest;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FileHandler {

    /**
     * Deletes path or only some of its children. withoutSub takes precedence over allChildren, and
     * each selects children through FileUtils.listChildren with a different filter code. A missing
     * path leaves the status untouched, and 200 is set once the deletes have run.
     */
    public static void deleteFile(String path, boolean withoutSub, boolean allChildren, HttpResponse response) {
        File file = new File(path);
        if (file.exists()) {
            if (SdCardAuthorizer.needsAuthorization(file)) {
                response.setStatusCode(500);
                MediaNotifier.getInstance().notifyPlay();
                return;
            }
            if (withoutSub) {
                for (File f : FileUtils.listChildren(file, 1)) {
                    FileUtils.delete(f, true);
                }
            } else if (allChildren) {
                for (File f : FileUtils.listChildren(file, 3)) {
                    FileUtils.delete(f, true);
                }
            } else {
                FileUtils.delete(file, true);
            }
            response.setStatusCode(200);
        }
    }

    /**
     * Replies with the name, the parent folder, the modification time as yyyy-MM-dd HH:mm, and a
     * formatted size. Type 0 uses formatSize on the file; any other type formats the total from
     * getTotalSize. A missing path gives 404 and a JSON failure gives 500.
     */
    public static void sendFileInfo(String path, int type, HttpResponse response) {
        File file = new File(path);
        if (file.exists()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("name", file.getName());
                obj.put("path", file.getParent());
                obj.put("time", TimeUtils.formatDate(file.lastModified(), "yyyy-MM-dd HH:mm"));
                String size = type == 0 ? FileUtils.formatSize(file) :
                        FileUtils.formatBytes(FileUtils.getTotalSize(file, 1));
                obj.put("size", size);
                JsonResponses.writeObject(response, obj);
            } catch (JSONException e) {
                response.setStatusCode(500);
                e.printStackTrace();
            }
        } else {
            response.setStatusCode(404);
        }
    }

    /**
     * Offers an installer for a just-received APK only when the auto-open setting is on.
     * InstallGuide.show3 is posted through the tracked activity's runOnUiThread, so it runs on the
     * UI thread whichever thread handles the upload.
     */
    private static void installApk(final File f) {
        boolean isApk = FileUtils.isApk(f.getName());
        boolean isInstallApk = SettingsPrefs.getInstance().isAutoOpenApk();
        if (isApk && isInstallApk) {
            final BaseActivity activity = ActivityTracker.getBaseActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InstallGuide.show3(f, activity);
                }
            });
        }
    }

    /**
     * Renames path to newName inside the same parent folder. It answers 404 when the source is
     * missing, 403 when the target name is taken, 500 when authorization is needed or the rename
     * fails, and 200 otherwise.
     */
    public static void renameFile(String path, String newName, HttpResponse response) {
        File oldFile = new File(path);
        if (oldFile.exists()) {
            String newPath = new File(path).getParent() + File.separator + newName;
            File newFile = new File(newPath);
            if (newFile.exists()) {
                response.setStatusCode(403);
            } else {
                if (SdCardAuthorizer.needsAuthorization(oldFile)) {
                    response.setStatusCode(500);
                    MediaNotifier.getInstance().notifyPlay();
                    return;
                }
                boolean success = FileUtils.renameTo(oldFile, newFile);
                if (success) {
                    try {
                        // The rename result alone is not trusted: after a half-second pause the
                        // new file's existence is checked again. Only then are both old and new
                        // paths scanned, so the media index can update the removed path and the
                        // added one.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    success = newFile.exists();
                    if (success) {
                        MediaScanner.scanFile(oldFile);
                        MediaScanner.scanFile(newFile);
                    }
                    response.setStatusCode(success ? 200 : 500);
                } else {
                    response.setStatusCode(500);
                }
            }
        } else {
            response.setStatusCode(404);
        }
    }

    /**
     * Streams a multipart/form-data upload to disk, reading parts in order. Parts named name or
     * Filename are discarded. A part without filename= sets the target folder for the file parts
     * after it, and each file part is written to a new, non-colliding file. Any exception sets
     * 500, and a dropped connection also deletes the file being written.
     */
    public static void handleUpload(HttpRequest httpRequest, HttpResponse httpResponse,
                              HttpContext httpContext, String urlPath) {
        File file = null;
        try {
            long totalLength = 0;
            String boundaryLine;
            HttpEntityEnclosingRequest request =
                    (HttpEntityEnclosingRequest) httpRequest;
            HttpEntity entity = request.getEntity();
            totalLength = entity.getContentLength();
            String contentType = httpRequest.getHeaders("Content-Type")[0].getValue();
            // Content-Type:multipart/form-data;
            // boundary=----------Ij5ae0ae0cH2ei4GI3cH2Ij5GL6gL6
            // Content-Type:multipart/form-data;
            // charset=UTF-8;boundary=---------------------------7e0ae6f390200
            // ----------Ij5ae0ae0cH2ei4GI3cH2Ij5GL6gL6
            boundaryLine = contentType.substring(contentType.lastIndexOf("boundary=") + 9);
            WsMultipartStream multipartStream = new WsMultipartStream(entity.getContent(),
                    boundaryLine.getBytes(), 4096, null);
            // skipPreamble reports whether a first part exists, and each later readBoundary
            // reports whether another follows; together they drive the loop.
            boolean nextPart = multipartStream.skipPreamble();
            String dir = "";
            while (nextPart) {
                String header = multipartStream.readHeaders();
                // These fields are not used here, but their bodies must still be consumed to reach
                // the next boundary.
                if (header.lastIndexOf("name=\"name\"") != -1
                        || header.lastIndexOf("name=\"Filename\"") != -1) {
                    multipartStream.readBodyData(new ByteArrayOutputStream());
                    nextPart = multipartStream.readBoundary();
                    continue;
                }
                // A part with no filename holds the destination folder. Its body is staged in
                // a.txt under the web share root and read back with a single read of at most 1024
                // bytes. An empty body resets dir, so the inbox path is used for the next file.
                if (header.lastIndexOf("filename=") == -1) {
                    byte[] dirByte = new byte[1024];
                    FileOutputStream fos = new FileOutputStream(new File(InboxPathManager
                            .getWebShareRoot() + "/a.txt"));
                    multipartStream.readBodyData(fos);
                    fos.flush();
                    fos.close();
                    FileInputStream fis = new FileInputStream(new File(InboxPathManager
                            .getWebShareRoot() + "/a.txt"));
                    int length = fis.read(dirByte);
                    fis.close();
                    if (length > 0) {
                        dir = new String(dirByte, 0, length); // 默认编码utf-8
                    } else {
                        dir = "";
                    }
                } else {
                    //filename="你好.txt"
                    String uri = header.substring(header.lastIndexOf("filename=") + 9);
                    uri = uri.substring(1);
                    int end = uri.indexOf("\"");
                    uri = uri.substring(0, end);
                    uri = new File(uri).getName();

                    // Without a folder part, InboxPathManager chooses the location from the file
                    // name. A client-supplied folder arrives URL-encoded and is decoded here.
                    if (TextUtils.isEmpty(dir)) {
                        dir = InboxPathManager.getInstance().resolveInboxPath(uri);
                    } else {
                        dir = URLDecoder.decode(dir, "utf-8");
                    }

                    String path = dir + "/" + uri;
                    file = new File(path);

                    boolean hasExtension = uri.contains(".");
                    String name = uri;
                    String prefix = "";
                    if (hasExtension) {
                        name = uri.substring(0, uri.lastIndexOf("."));
                        prefix = uri.substring(uri.lastIndexOf(".") + 1);
                    }
                    // Name clashes are resolved by numbering: with report.pdf present,
                    // report_1.pdf and then report_2.pdf are tried until one is free. A name
                    // without a dot gets the number appended, so notes becomes notes_1, because
                    // prefix is empty.
                    int ii = 1;
                    while (file.exists()) {
                        path = dir + "/" + (hasExtension ? name + "_" + ii + "." + prefix : name + "_" + ii + prefix);
                        file = new File(path);
                        ii++;
                    }
                    if (SdCardAuthorizer.needsAuthorization(file)) {
                        httpResponse.setStatusCode(500);
                        MediaNotifier.getInstance().notifyPlay();
                        return;
                    }
                    // When createFile returns a DmTreeDocumentFile, the file is created first and
                    // written through the content resolver at the URI from uriFor; a failed
                    // creation gives 500. Otherwise a plain FileOutputStream is used.
                    file = DocumentFiles.createFile(path);

                    OutputStream fos;
                    if (file instanceof DmTreeDocumentFile) {
                        file.createNewFile();
                        if (!file.exists()) {
                            httpResponse.setStatusCode(500);
                            return;
                        }
                        Uri pathUri = DmTreeDocumentFile.uriFor(SdcardVolume.fromFile(file), file);
                        fos = WebShareSdk.getInstance().getApplication().getContentResolver()
                                .openOutputStream(pathUri);
                    } else {
                        fos = new FileOutputStream(file);
                    }

                    // notifySeek receives the whole request length, which covers every part and
                    // boundary, not only this file's bytes.
                    MediaNotifier.getInstance().notifySeek(file.getName(), totalLength,
                            file.getAbsolutePath());
                    multipartStream.readBodyData(fos);
                    fos.flush();
                    fos.close();
                    // Once the body is flushed and closed, the file is scanned, announced through
                    // notifyFile, and passed to installApk.
                    MediaScanner.scanFile(file);
                    MediaNotifier.getInstance().notifyFile(file);
                    installApk(file);
                }
                nextPart = multipartStream.readBoundary();
            }
        } catch (Exception e) {
            e.printStackTrace();
            httpResponse.setStatusCode(500);
            // Only a dropped connection deletes file; other errors keep whatever was written. file
            // refers to the last file part started in this request.
            if (e instanceof ConnectionClosedException) {
                if (file != null) {
                    FileUtils.delete(file, true);
                }
            }
        }

    }
}
