/*
 * One-method test that decides whether a given File is accepted.
 */
package app.io.filter;

import java.io.File;

public interface FileFilter2 {

    boolean accept(File file);

}
