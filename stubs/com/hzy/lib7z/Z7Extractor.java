// Stand-in for com.hzy:un7zip (not served by the registry): extracts a 7z archive with
// commons-compress.
package com.hzy.lib7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Z7Extractor {
    /** Returns 0 when done; on a failure the callback gets onError and 1 is returned. */
    public static int extractFile(String archivePath, String outPath, ExtractCallback callback) {
        try (SevenZFile archive = new SevenZFile(new File(archivePath))) {
            String base = new File(outPath).getCanonicalPath() + File.separator;
            SevenZArchiveEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(outPath, entry.getName());
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                callback.onProgress(entry.getName(), entry.getSize());
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = archive.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return 0;
        } catch (IOException e) {
            callback.onError(1, e.getMessage());
            return 1;
        }
    }
}
