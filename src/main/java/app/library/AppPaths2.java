package app.library;

import java.io.File;

/** Named files of the data directory: link files of outside programs, licence, KiCad paths, docs. */
public final class AppPaths2 {
  /** Named paths (hidden): told apart by which constant is given, see {@link #decodePath(byte[])}. */
  public static final byte[] LICENSE_PATH = new byte[]{}, NGSPICE_PATH = new byte[]{};
  /** Link files holding the paths of ngspice and ffmpeg (absent: the program from the PATH). */
  public static final String ngspiceLink = "ngspice_link.txt", ffmpegLink = "ffmpeg_link.txt";
  /** The licence file, read and written under these names. */
  public static final String licenseFile = "license.txt", stampFileKey = licenseFile;
  /** The stored KiCad symbol folder and the source library configuration. */
  public static final String pathFileKey = "kicad_symbol_path.txt", sourceLibraryConfig = "kicad_source_library.txt";
  /**
   * The fallback for every constant but the two named ones.
   */
  private static final String JAR_LINK = "qr_jar_link.txt", JAR_FILE = "qrhelper.jar";

  private AppPaths2() {
  }

  /** @return the path of a plain file name in the data directory */
  public static String resolve(String key) {
    return AppPaths.resolve(key);
  }

  public static String resolvePath(String key) { return resolve(key); }

  /** @return the documentation folder under the program's base directory, ending with a separator */
  public static String docsDir(boolean withSeparator) {
    return AppPaths.baseDirectory + File.separator + "documentation" + File.separator;
  }

  /** @return the data directory, ending with a separator */
  public static String basePath(boolean withSeparator) {
    return AppPaths.dataDirectory + File.separator;
  }

  /** @return the folder of the per-format program files (the data directory) */
  public static String getDirectory(boolean forWriting) {
    return AppPaths.dataDirectory;
  }

  /** @return the file name that stores the path for a named path constant */
  static String keyOf(byte[] constant) {
    // Compared by reference, so only these exact arrays match; any other array maps to the jar
    // link file.
    return constant == LICENSE_PATH ? licenseFile : constant == NGSPICE_PATH ? ngspiceLink : JAR_LINK;
  }

  /** @return the path stored for a named path constant: its link file's path line, else its plain file ("" for ngspice) */
  public static String decodePath(byte[] constant) {
    // The licence path is the file itself, not a link to read.
    if(constant == LICENSE_PATH)
      return resolve(licenseFile);
    // The first non-blank line not starting with "//" is the stored path; "//" lines serve as
    // comments.
    for(String line : AppPaths.readLines(new File(resolve(keyOf(constant)))))
      if(!line.startsWith("//"))
        return line;
    // With no usable line the jar falls back to its file in the data directory.
    return constant == NGSPICE_PATH ? "" : resolve(JAR_FILE);
  }
}
