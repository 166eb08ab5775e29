package app.filescan.util;

import app.cache.dirs.FileUtils;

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
    } else if (checker.endsWith(".ppt") || checker.endsWith(".pptx")) {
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

  /**
   * The inbox category of a received file (1 image, 2 audio, 3 video, 4 document, 5 archive,
   * 6 apk, 7 other), as InboxManager.countFiles numbers them.
   */
  public static int categoryOf(File f) {
    switch (FileUtils.getFileType(f)) {
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 3;
      case 6:
        return 4;
      case 5:
        return 5;
      case 4:
        return 6;
      default:
        return 7;
    }
  }
}
