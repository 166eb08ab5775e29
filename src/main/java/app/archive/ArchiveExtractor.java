/*
 * Extracts archives into a folder, either on the plain file system or, for document-tree targets,
 * through output streams opened by the content resolver. startExtraction prepares the output
 * folder and starts an ExtractTask thread. That thread's run method picks the ZIP, RAR or 7z path
 * from the file name and reports a result code to the ResultCallback. The ZIP and RAR loops read
 * the task's cancel flag between entries and check each entry's resolved path against the target
 * folder before writing it.
 */
package app.archive;

import android.net.Uri;

import app.AppContext;
import app.cache.dirs.FileUtils;
import app.io.filter.ResultCallback;
import com.brivanix.kuaiya.ws.base.documentfile.DmTreeDocumentFile;
import com.brivanix.kuaiya.ws.base.documentfile.DocumentFiles;
import com.brivanix.kuaiya.ws.base.documentfile.SdcardVolume;
import com.hzy.lib7z.ExtractCallback;
import com.hzy.lib7z.Z7Extractor;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ArchiveExtractor {

    /**
     * Passes the whole archive to the native 7z extractor. It gets no task, so cancel has no
     * effect on it, and progress reports are ignored.
     */
    public static void extract7z(File zipFile, String targetLocation) throws Exception {
        Z7Extractor.extractFile(zipFile.getAbsolutePath(), targetLocation, new ExtractCallback() {
            @Override
            public void onError(int errorCode, String message) {
                // Turns a reported failure into an unchecked exception that carries the library's
                // message.
                throw new IllegalStateException(message);
            }

            @Override
            public void onProgress(String name, long size) {
            }
        });
    }

    /**
     * Entries are written under the target folder; a separator is added to the path first so names
     * join cleanly. Errors are logged and rethrown, so callers see the failure.
     */
    public static void extractRar(File rarFile, String targetLocation, ExtractTask task) throws Exception {
        // targetLocation must be non-empty, since its last character is read. A path such as
        // /sdcard/out becomes /sdcard/out/, so entry names can be appended directly.
        if (targetLocation.charAt(targetLocation.length() - 1) != '/' && targetLocation.charAt(targetLocation.length() - 1) != '\\') {
            targetLocation += File.separator;
        }
        Archive rar = null;
        OutputStream out = null;
        try {
            rar = new Archive(rarFile, null);
            FileHeader fileHeader = rar.nextFileHeader();
            boolean useDocumentTree = FileUtils.isDocumentTreePath(targetLocation);
            File baseDir = DocumentFiles.createFile(targetLocation);
            // Stops at the last header, on a null task, or once cancel is seen; entries already
            // written stay on disk.
            while (fileHeader != null && task != null && !task.isCancelled()) {
                String entryName;
                if (fileHeader.isUnicode()) {
                    entryName = fileHeader.getFileNameW().trim();
                } else {
                    entryName = fileHeader.getFileNameString().trim();
                }
                // The regex matches one backslash, so a name stored as docs\a.txt becomes
                // docs/a.txt and produces nested folders.
                entryName = entryName.replaceAll("\\\\", "/");
                File target = DocumentFiles.createFile(targetLocation + entryName);
                // An entry such as ../x.txt resolves outside baseDir and aborts the whole
                // extraction with an IOException.
                if (!isInside(baseDir, target)) {
                    throw new IOException("Entry is outside of the target dir: " + entryName);
                }
                if (fileHeader.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // Document-tree files are first created empty; then a URI is built for the
                    // file and opened for writing through the content resolver.
                    if (useDocumentTree) {
                        target.createNewFile();
                    }
                    if (useDocumentTree) {
                        Uri uri = DmTreeDocumentFile.uriFor(SdcardVolume.fromFile(target), target);
                        out = AppContext.getInstance().getContext().getContentResolver().openOutputStream(uri);
                    } else {
                        out = new FileOutputStream(target);
                    }
                    // The RAR library decodes this entry into out, and each entry's stream is
                    // closed before the next header is read.
                    rar.extractFile(fileHeader, out);
                    out.close();
                }
                fileHeader = rar.nextFileHeader();
            }
            rar.close();
        } catch (Exception | Error e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (rar != null) {
                try {
                    rar.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * As in extractRar, a null task extracts nothing and errors propagate. On an
     * outside-the-folder entry the zip is closed before throwing, but on other errors it and the
     * entry streams are left open.
     */
    public static void extractZip(File zipFile, String targetLocation, ExtractTask task) throws IOException {
        boolean useDocumentTree = FileUtils.isDocumentTreePath(targetLocation);
        ZipFile zipfile = new ZipFile(zipFile);
        Enumeration e = zipfile.entries();
        File baseDir = DocumentFiles.createFile(targetLocation);

        while (e.hasMoreElements() && task != null && !task.isCancelled()) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            // A separator is always inserted, so /out and dir/a.txt give /out/dir/a.txt.
            File target = DocumentFiles.createFile(targetLocation + File.separator + entry.getName());
            if (!isInside(baseDir, target)) {
                zipfile.close();
                throw new IOException("Entry is outside of the target dir: " + entry.getName());
            }
            // Directory entries only create folders. File entries get their parent folders created
            // first, because a zip may list a file before its directory entry or without one.
            if (entry.isDirectory()) {
                target.mkdirs();
            } else {
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }

                if (useDocumentTree) {
                    target.createNewFile();
                }
                OutputStream out;
                if (useDocumentTree) {
                    Uri uri = DmTreeDocumentFile.uriFor(SdcardVolume.fromFile(target), target);
                    out = AppContext.getInstance().getContext().getContentResolver().openOutputStream(uri);
                } else {
                    out = new FileOutputStream(target);
                }

                InputStream input = zipfile.getInputStream(entry);
                // The buffer length comes from FileUtils.getBufferSize for the target and is
                // narrowed to int.
                byte[] bytes = new byte[(int) FileUtils.getBufferSize(target)];

                int len = 0;
                while ((len = input.read(bytes)) > 0) {
                    out.write(bytes, 0, len);
                }
                out.flush();
                out.close();
                input.close();
            }
        }
        zipfile.close();
    }

    /**
     * Canonical paths resolve .. and symbolic links before the comparison. The prefix ending in a
     * separator keeps a sibling such as /out2/x from matching the base /out, while equals admits
     * the base folder itself.
     */
    private static boolean isInside(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * With createParent, extraction goes into a new folder named after the archive inside
     * targetLocation; otherwise it goes straight into targetLocation.
     */
    public static ExtractTask startExtraction(File fileToExtract, String targetLocation, boolean createParent, ResultCallback listener) {
        File f = null;
        if (createParent) {
            String baseName = FileUtils.getBaseName(fileToExtract);
            int i = 0;
            // append _1, _2, ... until the folder name is free
            do {
                // On the first pass f is null and baseName is used; by the second pass i is 1. So
                // the base name photos tries photos, then photos_1, then photos_2, for as long as
                // each exists.
                f = DocumentFiles.createFileWithParent(targetLocation, f != null ? baseName.concat("_").concat(String.valueOf(i)) : baseName);
                i++;
            } while (f.exists());
        } else {
            f = DocumentFiles.createFile(targetLocation);
        }
        f.mkdirs();
        // The absolute path replaces targetLocation, so the task and every callback report the
        // folder actually used.
        targetLocation = f.getAbsolutePath();
        ExtractTask task = null;
        try {
            // If the constructor throws, the method returns null; if start throws, the unstarted
            // task is returned. Both cases report code 1 to the listener.
            task = new ExtractTask(fileToExtract, targetLocation, listener);
            task.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(1, targetLocation);
            }
        }
        return task;
    }

    /**
     * A single-use worker thread. cancel only sets a flag that the ZIP and RAR loops read between
     * entries, so the current entry finishes first.
     */
    public static class ExtractTask extends Thread {

        private File archive;
        private String outputPath;
        private ResultCallback listener;
        public boolean cancelled;

        public ExtractTask(File archive, String outputPath, ResultCallback listener) {
            this.archive = archive;
            this.outputPath = outputPath;
            this.listener = listener;
        }

        public void cancel() {
            this.cancelled = true;
        }

        public String getOutputPath() {
            return this.outputPath;
        }

        public boolean isCancelled() {
            return this.cancelled;
        }

        @Override
        public void run() {
            try {
                // Matching is by ending only, after lowercasing with the default locale.
                // Backup.ZIP and lib.jar take the ZIP path and x.rar the RAR path; any other name,
                // 7z or not, goes to the 7z extractor.
                String fileName = this.archive.getName().toLowerCase(Locale.getDefault());
                if (fileName.endsWith("zip") || fileName.endsWith("jar")) {
                    extractZip(this.archive, this.outputPath, this);
                } else if (fileName.endsWith("rar")) {
                    extractRar(this.archive, this.outputPath, this);
                } else {
                    extract7z(this.archive, this.outputPath);
                }
                // result code: 0 finished, 1 failed, 2 cancelled
                if (this.listener != null) {
                    // Code 2 is reported whenever the flag is set when extraction returns, even if
                    // every entry had already been written.
                    this.listener.onResult(this.cancelled ? 2 : 0, this.outputPath);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                if (this.listener != null) {
                    this.listener.onResult(1, this.outputPath);
                }
            }
        }
    }

}
