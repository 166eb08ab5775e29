/*
 * Input for ShareHelper: the files, how they are shared and what zipping should use.
 */
package app.share2;

import app.io.filter.FileFilter2;

import java.io.File;
import java.util.ArrayList;

public class ShareRequest {

  /**
   * Passed to ShareUtils.shareMultipleFiles for plain-file shares.
   */
  public int mode = 0;
  public ArrayList<File> files;
  /**
   * Used as the archive's targetDir when zipping.
   */
  public String title;
  public boolean zipRequired = false;
  /**
   * Passed as the archive filter when zipping.
   */
  public FileFilter2 zipSource;
}
