package app.library;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.LinkedList;

/** The paths of the program's data: one data directory (-Dtalleno.home=DIR, else ~/.talleno) and the libraries. */
public final class AppPaths {
  /** The data directory. */
  public static String dataDirectory = System.getProperty("talleno.home",
      System.getProperty("user.home") + File.separator + ".talleno");
  /** The program's base directory (libraries, documentation and images ship there). */
  public static String baseDirectory = System.getProperty("talleno.base", System.getProperty("user.dir"));
  /** The recent-files list (a key for {@link #resolve(String)}). */
  public static final String RECENT_FILE = "recent_files.txt";
  /** The QR helper jar (hidden path; its link file is {@link #resolve(byte[])}). */
  public static final byte[] QR_JAR_PATH = new byte[]{};
  /** The folder where choosers start for projects and user libraries. */
  public static String projectDir = System.getProperty("user.home");
  /** The component libraries shipped with the program, and its default library file. */
  public static String libraryPath = baseDirectory + File.separator + "library";
  /**
   * Worked out once from libraryPath at class load; changing libraryPath later does not move it.
   * The same holds for libraryRoots and libraryListFile.
   */
  public static String defaultPath = libraryPath + File.separator + "default.alib";
  /** The folders searched for component libraries. */
  public static String[] libraryRoots = {libraryPath, dataDirectory};
  /** The list of further library files. */
  public static String libraryListFile = dataDirectory + File.separator + "library_list.txt";
  /**
   * One absolute path per line, appended by addRecent and read by addDefaults.
   */
  private static final String USER_LIBRARIES = "user_libraries.txt";

  private AppPaths() {
  }

  /** @return the path of a plain file name in the data directory */
  public static String resolve(String name) {
    // The name is appended as it is, e.g. D plus "recent_files.txt" gives D/recent_files.txt.
    return dataDirectory + File.separator + name;
  }

  /** @return the link file that stores the path for the given named path constant */
  public static String resolve(byte[] key) {
    // Looked up by reference in AppPaths2.keyOf; any array but its two named constants maps to the
    // QR link file.
    return resolve(AppPaths2.keyOf(key));
  }

  /** Adds the user library files remembered by {@link #addRecent(File)} that still exist. */
  public static void addDefaults(LinkedList list) {
    // Files that are gone are skipped, and a path already in the list is not added again.
    for(String path : readLines(new File(resolve(USER_LIBRARIES))))
      if(new File(path).isFile() && !list.contains(path))
        list.add(path);
  }

  /** Remembers a user library file. */
  public static void addRecent(File file) {
    try
      {
      // APPEND with CREATE makes the file but not its folder, so the data directory is made first.
      new File(dataDirectory).mkdirs();
      // Lines are only appended, so a file remembered twice has two lines; addDefaults drops the
      // repeat.
      Files.write(new File(resolve(USER_LIBRARIES)).toPath(), (file.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8),
          StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      }
    catch(IOException e)
      {
      // A failed write is only printed; the library is then not remembered.
      e.printStackTrace();
      }
  }

  /** Adds the component library files (.alib) under the given folders that are not in the list yet. */
  public static LinkedList collectFiles(String[] roots, LinkedList list) {
    // Roots are read in order, only their direct files; the first occurrence of a path is kept.
    for(String root : roots)
      for(Object path : listFiles(root, file -> file.getName().endsWith(".alib")))
        if(!list.contains(path))
          list.add(path);
    return list;
  }

  /** @return the library files in the given folder and those named in the library list file */
  public static LinkedList readLibraryPaths(String dir, FileFilter filter) {
    LinkedList paths = listFiles(dir, filter);
    for(String path : readLines(new File(libraryListFile)))
      if(new File(path).isFile() && (filter == null || filter.accept(new File(path))))
        paths.add(path);
    return paths;
  }

  /** @return the paths of the files in a folder (all files when the filter is null) */
  public static LinkedList listFiles(String dir, FileFilter filter) {
    LinkedList<String> paths = new LinkedList<String>();
    // A null folder, a missing one or an unreadable one (listFiles gives null) yields an empty
    // list.
    File[] files = dir == null ? null : new File(dir).listFiles();
    if(files != null)
      for(File file : files)
        if(file.isFile() && (filter == null || filter.accept(file)))
          paths.add(file.getAbsolutePath());
    return paths;
  }

  /** @return the non-blank lines of a text file, none if it can't be read */
  static LinkedList<String> readLines(File file) {
    LinkedList<String> lines = new LinkedList<String>();
    try
      {
      // Malformed UTF-8 is an IOException too, so such a file yields no lines at all.
      for(String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
        if(!line.trim().isEmpty())
          lines.add(line.trim());
      }
    catch(IOException e)
      {
      // no file: no lines
      }
    return lines;
  }
}
