/*
 * Streams files to HTTP clients and keeps a one-slot store of a pending selection. sendFile
 * handles a single path: it sets the content type and download headers, zips directories on the
 * fly, and answers Range requests from a start offset. sendFiles zips several URL-encoded paths
 * into one archive, and the sendFileDefault/WithType/ByPath helpers send one file with a MIME
 * type. Bodies are EntityTemplate producers, so reading and zipping happen later, when the server
 * writes the response. storePendingPaths and the getters share unsynchronized static fields, and
 * each store overwrites the previous one.
 */
package app.server.api;

import android.text.TextUtils;

import app.archive.ZipUtils;
import app.events.ui.MediaNotifier;
import app.cache.dirs.FileUtils;
import app.io.zip.AutoFinishZipOutputStream;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import cz.msebera.android.httpclient.entity.AbstractHttpEntity;
import cz.msebera.android.httpclient.entity.ContentProducer;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.EntityTemplate;
import cz.msebera.android.httpclient.entity.FileEntity;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FileSender {
    /**
     * The selection id that getPendingPaths must match. It is set only by storePendingPaths.
     */
    private static long selectionId;
    /**
     * Comma-separated path list, as passed to storePendingPaths.
     */
    private static String selectedPaths;
    private static boolean zipEnabled;
    private static boolean flattenEnabled;
    private static boolean reverseEnabled;

    public static void sendFile(final String path, final boolean drawLabel, final boolean drawIcon, final boolean returnFileList, HttpRequest request, HttpResponse response) {
        File file = new File(path);
        // A missing path gets 404 with no download headers or body.
        if (!file.exists()) {
            response.setStatusCode(404);
            return;
        }
        response.addHeader("Content-Description", "File Transfer");
        response.setHeader("Connection", "Keep-Alive");
        String filename = file.getName();
        FileUtils fileUtil = null;
        int type = fileUtil.getFileType(file);
        // Type 2 is sent as audio/mpeg, and type 3 by extension (.mp4, .3gpp, otherwise
        // octet-stream). Every other type is sent as octet-stream.
        if (type == 2) {
            response.setHeader("Content-Type", "audio/mpeg");
        } else if (type == 3) {
            if (filename.endsWith(".mp4"))
                response.setHeader("Content-Type", "video/mp4");
            else if (filename.endsWith(".3gpp"))
                response.setHeader("Content-Type", "video/3gpp");
            else
                response.setHeader("Content-Type", "application/octet-stream");
        } else {
            response.setHeader("Content-Type", "application/octet-stream");
        }
        // The download name can differ from the on-disk name. Audio uses its tag title plus the
        // original extension, so "track01.mp3" titled "Intro" becomes "Intro.mp3". Type 4 with
        // drawLabel uses the package label plus ".apk".
        if (type == 2) {
            String ext = fileUtil.getExtension(filename);
            DmAudio audio = DmAudio.fromFile(file);
            String title = audio.mTitle;
            if (!TextUtils.isEmpty(title)) {
                filename = title + "." + ext;
            }
        } else if (type == 4 && drawLabel) {
            filename = PackageUtils.getApkLabel(file) + ".apk";
        }
        response.setHeader("Content-Transfer-Encoding", "binary");
        Header _range = request.getFirstHeader("Range");
        AbstractHttpEntity entity = null;

        // Without a Range header, the whole content is sent with status 200 and an attachment
        // disposition.
        if (_range == null) {
            try {
                // Anything that is not a regular file, such as a directory, is named as a zip
                // because its body is a generated archive.
                if (!file.isFile()) {
                    filename += ".zip";
                }
                response.addHeader("Content-Disposition", "attachment;" + encodeFileName(request, filename));
            } catch (Exception e) {
                e.printStackTrace();
            }
            response.setStatusCode(200);
            if (file.isDirectory()) {
                entity = new EntityTemplate(new ContentProducer() {
                    @Override
                    public void writeTo(OutputStream outputStream) throws IOException {
                        AutoFinishZipOutputStream zipOutputStream = new AutoFinishZipOutputStream(outputStream);

                        // drawIcon takes precedence over returnFileList. With neither flag set,
                        // ZipUtils.addEntry is used with a null last argument.
                        if (drawIcon) {
                            ZipUtils.addVisibleEntries(file, zipOutputStream, file.getName());
                        } else if (returnFileList) {
                            ZipUtils.addMediaEntries(file, zipOutputStream, file.getName());
                        } else {
                            ZipUtils.addEntry(file, zipOutputStream, file.getName(), null);
                        }
                        // Closing the zip stream writes the archive's trailing records; without it
                        // the downloaded archive is incomplete.
                        zipOutputStream.close();
                    }
                });
            } else {
                entity = new FileEntity(file);
            }
        } else {
            response.setStatusCode(206);
            String range = _range.getValue();
            // Only the start offset is parsed, taken between the last '=' and the last '-'.
            // "bytes=500-" gives 500, and any end value, as in "bytes=500-999", is ignored, so the
            // body and Content-Range always run to the last byte.
            final long start = Long.parseLong(range.substring(range.lastIndexOf("=") + 1, range.lastIndexOf("-")));
            long len = file.length();
            // For a 1000-byte file and start 500, this gives "bytes 500-999/1000".
            String rangeStr = "bytes " + start + "-" + (len - 1) + "/" + len;
            response.addHeader("Content-Range", rangeStr);

            EntityTemplate segmentEntity = new EntityTemplate(new ContentProducer() {
                @Override
                public void writeTo(OutputStream outputStream) throws IOException {
                    if (file.isFile()) {
                        // Offset 0 streams the whole file; any other offset goes through
                        // writeFileFrom.
                        if (start == 0) {
                            FileUtils.writeFile(file, outputStream);
                        } else {
                            FileUtils.writeFileFrom(start, file, outputStream);
                        }
                    } else {
                        AutoFinishZipOutputStream zipOutputStream = new AutoFinishZipOutputStream(outputStream);
                        ZipUtils.addEntry(file, zipOutputStream, file.getName(), null);
                        zipOutputStream.close();
                    }
                }
            });
            entity = segmentEntity;

            // The notification fires once per ranged request, when the body is set up, before any
            // bytes are sent.
            MediaNotifier.getInstance().notifyShuffle();
        }
        response.setEntity(entity);
    }

    public static void sendFiles(final String[] paths, final boolean drawLabel, final boolean drawIcon, final boolean returnFileList, HttpRequest request, HttpResponse response) throws IOException {
        EntityTemplate entity = null;
        entity = new EntityTemplate(new ContentProducer() {
            @Override
            public void writeTo(OutputStream outputStream) throws IOException {
                ArrayList<String> zipFilenames = new ArrayList<String>();
                AutoFinishZipOutputStream zipOutputStream = new AutoFinishZipOutputStream(outputStream);
                for (String path : paths) {
                    // Each path is URL-decoded inside the producer, so decoding happens only while
                    // the body is streamed. Empty or nonexistent paths are skipped without any
                    // error.
                    String decPath = URLDecoder.decode(path, "UTF-8");
                    if (!TextUtils.isEmpty(decPath)) {
                        File file = new File(decPath);
                        if (file.exists()) {
                            String filename = file.getName();
                            if (filename.endsWith(".apk") && drawLabel) {
                                filename = PackageUtils.getApkLabel(file) + ".apk";
                            }
                            String zipFilename = filename;
                            int nameId = 1;
                            // add a numeric suffix until the entry name is unique in the archive
                            while (zipFilenames.contains(zipFilename)) {
                                // The suffix goes before the first dot. A second "a.b.txt" becomes
                                // "a_1.b.txt" and a third "a_2.b.txt"; names with no dot get "_1",
                                // "_2" appended.
                                if (filename.contains(".")) {
                                    int index = filename.indexOf(".");
                                    zipFilename = filename.substring(0, index) + "_" + nameId + filename.substring(index);
                                } else {
                                    zipFilename = filename + "_" + nameId;
                                }
                                nameId++;
                            }
                            zipFilenames.add(zipFilename);
                            if (drawIcon) {
                                ZipUtils.addVisibleEntries(file, zipOutputStream, zipFilename);
                            } else if (returnFileList) {
                                ZipUtils.addMediaEntries(file, zipOutputStream, zipFilename);
                            } else {
                                ZipUtils.addEntry(file, zipOutputStream, zipFilename, null);
                            }
                        }
                    }
                }
                zipOutputStream.close();
            }
        });

        response.setStatusCode(200);
        response.addHeader("Content-Description", "File Transfer");
        response.setHeader("Content-Type", "application/octet-stream");
        // The archive name comes from the first path only, with spaces and dots turned into
        // underscores, so "my photo.jpg" gives "WebShare_my_photo_jpg.zip". At least one path is
        // needed here.
        String filename = new File(URLDecoder.decode(paths[0], "UTF-8")).getName();
        String zipName = "WebShare_" + filename.replaceAll(" ", "_").replaceAll("\\.", "_") + ".zip";
        response.addHeader("Content-Disposition", "attachment;" + encodeFileName(request, zipName));
        response.setHeader("Content-Transfer-Encoding", "binary");
        response.setEntity(entity);
    }

    /**
     * Builds the filename part of Content-Disposition according to the browser, reading only the
     * first User-Agent header. URLEncoder percent-encodes the name and turns spaces into "+". The
     * user-agent matches are case-sensitive exactly as written.
     */
    private static String encodeFileName(HttpRequest request, String filename) {
        String rfc5987 = filename;
        try {
            rfc5987 = URLEncoder.encode(filename, "UTF-8");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        String userAgent = request.getHeaders("User-Agent")[0].getValue();
        String wholeFilename;
        if (userAgent.contains("opera") || userAgent.contains("Edge")) {
            // These clients get the RFC 5987 form, filename*=UTF-8'' followed by the
            // percent-encoded name.
            wholeFilename = "filename*=UTF-8''" + rfc5987;
        } else if (userAgent.contains("Safari") || userAgent.contains("chrome") || userAgent.contains("Firefox")) {
            try {
                // The UTF-8 bytes are re-read as ISO-8859-1, so each byte passes through the
                // header as one unchanged character.
                wholeFilename = "filename=\"" + new String(filename.getBytes("UTF-8"), "ISO8859-1") + "\"";
            } catch (Exception | Error e) {
                e.printStackTrace();
                wholeFilename = "filename=\"" + rfc5987 + "\"";
            }
        } else {
            wholeFilename = "filename=\"" + rfc5987 + "\"";
        }

        return wholeFilename;
    }

    /**
     * Returns the zipOn flag from the last storePendingPaths call; the next two getters return
     * flattenOn and reverseOn.
     */
    public static boolean isPendingApp() {
        return zipEnabled;
    }

    public static boolean isPendingImageFolder() {
        return flattenEnabled;
    }

    public static boolean isPendingVideoFolder() {
        return reverseEnabled;
    }

    public static String[] getPendingPaths(long id) {
        String[] result = new String[0];
        // Paths come back only for the id most recently stored; any other id gets an empty array.
        if (selectionId == id) {
            result = selectedPaths.split(",");
        }
        return result;
    }

    public static void storePendingPaths(long id, String files, boolean zipOn, boolean flattenOn, boolean reverseOn){
        selectionId = id;
        selectedPaths = files;
        zipEnabled = zipOn;
        flattenEnabled = flattenOn;
        reverseEnabled = reverseOn;
    }

    public static void sendFileDefault(File file, HttpResponse response) {
        sendFileWithType(file, response, FileUtils.getMimeType(file));
    }

    public static void sendFileWithType(File file, HttpResponse response, String type) {
        if (!file.exists()) {
            response.setStatusCode(404);
        } else {
            // type is passed to ContentType.create exactly as given, and status 200 is set once
            // the entity is in place.
            FileEntity outputResponseBody = new FileEntity(file, ContentType.create(type));
            response.setEntity(outputResponseBody);
            response.setStatusCode(200);
        }
    }

    public static void sendFileByPath(String path, HttpResponse response) {
        File file = new File(path);
        sendFileDefault(file, response);
    }
}
