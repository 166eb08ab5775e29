/*
 * Writes zip archives from files and directory trees. zipToFile picks a free target name, then
 * streams every requested file into it on the TaskExecutor and reports 0 or 1 with the archive
 * path through the callback. addEntry is the recursive writer: it adds a directory entry and
 * recurses into the children, or copies a file's bytes, using putUniqueEntry when the stream is a
 * UniqueZipOutputStream. addDirectoryWithFilter and its two wrappers add only the children a
 * FileFilter accepts, and write an empty directory entry when the folder lists nothing.
 */
package app.archive;

import android.net.Uri;

import app.io.filter.FileFilter2;
import app.io.filter.ResultCallback;
import app.io.zip.UniqueZipOutputStream;

import app.AppContext;
import app.env.TaskExecutor;
import app.cache.dirs.FileUtils;
import app.file.media.MediaScanner;
import app.io.IoUtils;

import com.brivanix.kuaiya.ws.base.documentfile.DmTreeDocumentFile;
import com.brivanix.kuaiya.ws.base.documentfile.DocumentFiles;
import com.brivanix.kuaiya.ws.base.documentfile.SdcardVolume;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩 zip。
 */
public class ZipUtils {

    // 执行结果通过 callback 返回
    public static File zipToFile(final ArchiveRequest request, final ResultCallback callback) {
        // Stays null if creating the target throws; the caller then gets null back and no callback
        // runs. A later failure before the writing starts reports 1 for the target.
        File zipFile = null;
        try {
            new File(request.targetDir).mkdirs();
            // Tries name.zip, then name_1.zip, name_2.zip and so on until the returned file
            // doesn't exist; for example, with photos.zip and photos_1.zip taken, the target
            // becomes photos_2.zip.
            int index = 0;
            do {
                String targetName;
                if (index != 0) {
                    targetName = request.name.concat("_").concat(String.valueOf(index));
                } else {
                    targetName = request.name;
                }
                String targetPath = request.targetDir;
                zipFile = DocumentFiles.createFileWithParent(targetPath, targetName + ".zip");
                index++;
            } while (zipFile.exists());
            // On volumes that need the document API the empty file is created now, before the
            // worker opens an output stream on its document uri.
            final boolean useDocumentApi = FileUtils.needsDocumentApi(zipFile);
            if (useDocumentApi) {
                zipFile.createNewFile();
            }
            final String zipPath = zipFile.getAbsolutePath();
            // The archive is written asynchronously: zipToFile returns before any bytes are
            // written, and the outcome arrives only through the callback.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ZipOutputStream out = null;
                    boolean failed = false;
                    try {
                        OutputStream os;
                        // Document-API targets are opened through the ContentResolver by
                        // tree-document uri; others as a plain FileOutputStream.
                        if (useDocumentApi) {
                            File file = new File(zipPath);
                            Uri fileUri = DmTreeDocumentFile.uriFor(SdcardVolume.fromFile(file), file);
                            os = AppContext.getInstance().getContext().getContentResolver().openOutputStream(fileUri);
                        } else {
                            os = new FileOutputStream(new File(zipPath));
                        }
                        out = new UniqueZipOutputStream(os);
                        // Each top-level input becomes an entry named by its own file name, so the
                        // archive holds no parent folder prefix.
                        for (File file : request.files) {
                            // FileFilter2 true means skip. The archive being written is skipped,
                            // so zipping a folder that holds it doesn't copy it into itself, and
                            // so is anything request.filter accepts.
                            addEntry(file, out, file.getName(), new FileFilter2() {
                                @Override
                                public boolean accept(File f) {
                                    if (f.getAbsolutePath().equals(zipPath)) {
                                        return true;
                                    } else if (request.filter != null && request.filter.accept(f)) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                        }
                    } catch (Exception | Error e) {
                        // Any failure, including the IllegalStateException that addEntry throws on
                        // a copy error, reports 1 here; failed keeps the finally block from
                        // reporting again.
                        failed = true;
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onResult(1, zipPath);
                        }
                    } finally {
                        if (out != null) {
                            try {
                                // Closing writes the zip central directory; the success callback
                                // below runs only after it, and a failed close reports 1.
                                out.close();
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                                if (!failed && callback != null) {
                                    callback.onResult(1, zipPath);
                                }
                                failed = true;
                            }
                        }
                        // failed is still false only if writing and closing both succeeded, so
                        // this worker gives the callback at most one of 0 or 1; the media scan
                        // runs only on success and only when a callback is given.
                        if (!failed && callback != null) {
                            callback.onResult(0, zipPath);
                            MediaScanner.scanPath(zipPath);
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (zipFile != null && callback != null) {
                callback.onResult(1, zipFile.getAbsolutePath());
            }
        }
        return zipFile;
    }

    // rootPath：压缩包内的目录路径
    public static void addDirectoryWithFilter(final File rootFile, ZipOutputStream zip, String rootPath, FileFilter filter) {
        // Does nothing if rootFile isn't a directory. Unlike addEntry's FileFilter2, this filter
        // returning true means include, and accepted children are added with no filter, so
        // everything beneath them goes in.
        if (rootFile.isDirectory()) {
            File[] files = rootFile.listFiles();
            // A folder whose children are all rejected writes no entry at all.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (filter.accept(file)) {
                        addEntry(file, zip, (rootPath + "/" + file.getName()), null);
                    }
                }
            } else {
                // listFiles returned null or nothing, so an explicit rootPath/ entry keeps the
                // empty folder in the archive.
                try {
                    ZipEntry zipEntry = new ZipEntry(rootPath + "/");
                    zip.putNextEntry(zipEntry);
                    zip.flush();
                    zip.closeEntry();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds the children of dir that pass FileUtils.isVisible, under zipPath inside the archive.
     */
    public static void addVisibleEntries(File dir, ZipOutputStream zip, String zipPath) {
        addDirectoryWithFilter(dir, zip, zipPath, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return FileUtils.isVisible(file);
            }
        });
    }

    // zip写文件，目录递归写入；filter 返回 true 时跳过。
    public static void addEntry(File f, ZipOutputStream zip, String entryPath, FileFilter2 filter) {
        try {
            if (filter != null && filter.accept(f)) {
                return;
            }
            if (f.isDirectory()) {
                // A trailing slash marks a folder entry in zip; the children are then named
                // relative to the path actually written.
                entryPath = entryPath + "/";
                ZipEntry zipEntry = new ZipEntry(entryPath);
                try {
                    if (zip instanceof UniqueZipOutputStream) {
                        // putUniqueEntry returns the name it used, and the children go under that
                        // returned name, so they stay inside the folder even if its name differs
                        // from the one asked for.
                        entryPath = ((UniqueZipOutputStream) zip).putUniqueEntry(zipEntry);
                    } else {
                        zip.putNextEntry(zipEntry);
                    }
                    zip.flush();
                    zip.closeEntry();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // listFiles gives null for an unreadable folder; that case and an empty folder add
                // nothing beyond the folder entry.
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        addEntry(file, zip, entryPath + file.getName(), filter);
                    }
                }
            } else if (f.isFile()) {
                BufferedInputStream bis = null;
                try {
                    ZipEntry zipEntry = new ZipEntry(entryPath);
                    // For files the name putUniqueEntry returns is not needed, since nothing is
                    // nested under it.
                    if (zip instanceof UniqueZipOutputStream) {
                        ((UniqueZipOutputStream) zip).putUniqueEntry(zipEntry);
                    } else {
                        zip.putNextEntry(zipEntry);
                    }
                    bis = new BufferedInputStream(new FileInputStream(f));
                    // The file is copied through a fixed buffer, so its size doesn't bound memory.
                    byte[] buffer = new byte[8192];
                    int c;
                    // read returns -1 at end of file, which ends the loop.
                    while ((c = bis.read(buffer)) > 0) {
                        zip.write(buffer, 0, c);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    // A failed read or write fails the whole archive instead of leaving the entry
                    // short.
                    throw new IllegalStateException(e);
                } finally {
                    try {
                        // The entry is always closed, even after a failed read.
                        zip.flush();
                        zip.closeEntry();
                        IoUtils.closeQuietly(bis);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Adds the children of dir that pass FileUtils.isMediaFile, under zipPath inside the archive.
     */
    public static void addMediaEntries(File dir, ZipOutputStream zip, String zipPath) {
        addDirectoryWithFilter(dir, zip, zipPath, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return FileUtils.isMediaFile(file);
            }
        });
    }
}
