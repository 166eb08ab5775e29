/*
 * A ZipOutputStream that records in a list each name written through putUniqueEntry and checks
 * each new name against that list. Entries added with plain putNextEntry are neither recorded nor
 * checked.
 */
package app.io.zip;

import app.cache.dirs.FileUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UniqueZipOutputStream extends ZipOutputStream {

    private final ArrayList<String> entryNames;

    public UniqueZipOutputStream(OutputStream out) {
        super(out);

        this.entryNames = new ArrayList<>();
    }

    /**
     * Puts the entry, appending "_" and a counter to its name while that name was already used.
     *
     * @return The unique name.
     */
    public String putUniqueEntry(ZipEntry ze) throws IOException {
        String name = ze.getName();

        // For a directory entry, "docs/" already present becomes "docs_1/", and "docs_2/" on the
        // next clash; the trailing slash stays last.
        if (name.endsWith("/")) {
            String nameTrimmed = name.substring(0, name.length() - 1);

            int index = 0;

            while (entryNames.contains(name)) {
                name = nameTrimmed.concat("_").concat(String.valueOf(++index)) + "/";
            }

            if (index > 0) {
                ze = new ZipEntry(name);
            }
            entryNames.add(name);

            super.putNextEntry(ze);
        } else {
            // For a file, the candidate is rebuilt as the directory part, the base name, "_", the
            // counter, ".", and the extension from FileUtils.
            int index = name.lastIndexOf("/") + 1;
            String dir = name.substring(0, index);
            String fileName = name.substring(index, name.length());
            String fileNameWithoutExtension = FileUtils.getNameWithoutExtension(fileName);
            String extension = FileUtils.getExtension(name);

            index = 0;

            while (entryNames.contains(name)) {
                name = dir.concat(fileNameWithoutExtension).concat("_").concat(String.valueOf(++index)).concat(".").concat(extension);
            }

            // A renamed entry is a fresh ZipEntry holding only the new name, so time, comment and
            // other settings of the passed entry are not carried over.
            if (index > 0) {
                ze = new ZipEntry(name);
            }
            entryNames.add(name);

            super.putNextEntry(ze);
        }

        return name;
    }

}
