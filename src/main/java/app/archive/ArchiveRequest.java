/*
 * Holds one zip job's inputs: files to pack, output folder, base name, and skip filter.
 */
package app.archive;

import app.io.filter.FileFilter2;

import java.io.File;
import java.util.ArrayList;

/**
 * 压缩请求：
 *
 * targetDir/name.zip。
 *
 */
public class ArchiveRequest {

    public ArrayList<File> files;
    public String targetDir;
    public String name;
    public FileFilter2 filter;
}
