package app.library;

import java.io.File;
import java.util.LinkedList;

/** gives the entries of a folder one by one in display order: folders first, then by name. */
public class FileOrderer {
  /** false: keep the order of the list */
  public boolean enabled;

  /** @return the first entry of all in display order that is not in done yet, null when none is left */
  public File nextEntry(LinkedList all, LinkedList done) {
    File next = null;
    for (Object o : all) {
      File f = (File) o;
      if (done.contains(f)) continue;
      // When disabled, this is the first entry not yet done, in list order.
      if (!enabled) return f;
      // Only a strictly earlier entry replaces next, so equal names keep list order.
      if (next == null || before(f, next)) next = f;
    }
    return next;
  }

  private static boolean before(File a, File b) {
    // Folders come before files, then names are compared ignoring case.
    if (a.isDirectory() != b.isDirectory()) return a.isDirectory();
    return a.getName().compareToIgnoreCase(b.getName()) < 0;
  }
}
