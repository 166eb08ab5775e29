package app.filescan.util;

import java.io.File;
import java.util.Locale;

public final class FileTypeResolver {
  /**
   * Returns 0 for doc, 1 for ppt, 2 for xls, 3 for pdf, 4 for txt and 5 for others.
   */
  public static int classifyFile(File f) {
    // Matching is by the lowercased name, so ".PDF" and ".pdf" give the same result.
    String checker = f.getName().toLowerCase(Locale.getDefault());
    if (checker.endsWith(".doc") || checker.endsWith(".docx")) {
      return 0;
    } else if (checker.endsWith(".ppt")) {
      return 1;
    } else if (checker.endsWith(".xls") || checker.endsWith(".xlsx")) {
      return 2;
    } else if (checker.endsWith(".pdf")) {
      return 3;
    } else if (checker.endsWith(".txt")) {
      return 4;
    }else{
      return 5;
    }


  }
}
