package app.library;

import java.awt.Desktop;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

import talleno.FileChooserDialog;

/** Static file helpers: names, listing, reading/writing, choosers and opening on the desktop. */
public abstract class FileUtil {
    public static final String separator = File.separator;
    public static final String DEFAULT_DIRECTORY = System.getProperty("user.home");
    /** folder searched for a file that was named without a valid path */
    public static final String searchPath = DEFAULT_DIRECTORY;
    /** the program's base directory (documentation, libraries, imgs) */
    public static final String baseDir = AppPaths.baseDirectory;
    public static final String[] SCHEMATIC_TYPES = SchematicFileFilter.SCHEMATIC_EXTENSIONS;
    public static final String[] LIBRARY_TYPES = {".alib", ".lib", ".kicad_sym"};
    public static final String[] IMAGE_TYPES = {".png", ".jpg", ".jpeg", ".gif", ".bmp"};
    public static final String[] TABLE_TYPES = {".csv"};
    /**
     * True for any os.name starting with "win", ignoring case.
     */
    private static final boolean WINDOWS = System.getProperty("os.name").toLowerCase().startsWith("win");

    /** the program's data directory */
    public static File getAppDirectory() {
        File dir = new File(AppPaths.dataDirectory);
        // The folders are made on every call. A failure is not reported, and the File is still
        // returned.
        dir.mkdirs();
        return dir;
    }
    public static File getLogDirectory() { return workDir("logs"); }

    private static File workDir(String name) {
        File dir = new File(getAppDirectory(), name);
        dir.mkdirs();
        return dir;
    }
    /** a file in the program's work folder (netlists, raw files, camera and QR files) */
    public static File workFile(String name) { return new File(workDir("work"), name); }
    public static File tempFile(String name) { return new File(System.getProperty("java.io.tmpdir"), name); }
    /** a file at name, its folders made */
    public static File createFile(String name) {
        File f = new File(name).getAbsoluteFile();
        f.getParentFile().mkdirs();
        return f;
    }
    public static File fileIn(String dir, String name) { return new File(dir, name); }
    /** path relative to base (a folder, or a file whose folder is meant); blank gives base */
    public static File resolve(File base, String path) {
        if (TextUtil.isBlank(path)) return base;
        File f = new File(TextUtil.resolvePath(path));
        // A relative path is taken against base when it is a folder, else against its folder: base
        // /p/a.sch and x.lib give /p/x.lib.
        return f.isAbsolute() ? f : new File(base.isDirectory() ? base : base.getAbsoluteFile().getParentFile(), path.trim());
    }
    public static File resolveFile(String dir, String name) { return resolve(new File(dir), name); }
    public static File canonicalFile(File f) {
        try {
            return f.getCanonicalFile();
        } catch (IOException e) {
            // When the canonical path cannot be read, the absolute one is used.
            return f.getAbsoluteFile();
        }
    }

    /** the extension with its dot, e.g. ".csv"; "" if none */
    public static String extensionOf(String path) {
        String name = new File(path).getName();
        int i = name.lastIndexOf('.');
        // Because i > 0 is required, ".bashrc" has no extension; "a.tar.gz" gives ".gz".
        return i > 0 ? name.substring(i) : "";
    }
    /** the path without its extension */
    public static String baseName(String path) { return path.substring(0, path.length() - extensionOf(path).length()); }
    public static String displayName(String name) { return baseName(new File(name).getName()); }
    public static String normalizePath(String path) { return TextUtil.normalizePath(path); }
    /** a path usable as one word of a command line */
    public static String shortPath(String path) { return TextUtil.containsWhitespace(path) ? TextUtil.quote(path) : path; }
    /** a program name as the system names its file */
    public static String toPlatformName(String program) { return WINDOWS && !program.endsWith(".exe") ? program + ".exe" : program; }

    public static boolean matchesType(File f, String[] extensions) {
        String name = f.getName().toLowerCase();
        for (String e : extensions) {
            // Empty extensions are skipped, since every name ends with "".
            if (!e.isEmpty() && name.endsWith(e.toLowerCase())) return true;
        }
        return false;
    }

    /**
     * Files of dir accepted by filter (null: all) added to list (null: a new one); mode 1 gives
     * files and folders, 2 files only, 3 files of all subfolders too and the subfolders that a
     * filter accepts. A dir that is no folder or cannot be read adds nothing.
     */
    public static LinkedList<File> listEntries(byte mode, File dir, LinkedList<File> list, FileFilter filter) {
        File[] entries = dir.listFiles();
        if (list == null) list = new LinkedList<File>();
        // listFiles gives null for a path that is not a folder or cannot be read.
        if (entries == null) return list;
        for (File f : entries) {
            // Mode 3 always descends into subfolders; the filter only decides whether the folder
            // itself is listed.
            if (mode == 3 && f.isDirectory()) { if (filter != null && filter.accept(f)) list.add(f); listEntries(mode, f, list, filter); }
            else if ((mode == 1 || f.isFile()) && (filter == null || filter.accept(f))) list.add(f);
        }
        return list;
    }
    public static LinkedList<File> listFiles(byte mode, File dir) { return listEntries(mode, dir, null, null); }

    /** the file's date, formatted as the DATE_FORMAT_DAY setting says */
    public static String formatDay(File f) { return new SimpleDateFormat(Settings.get(TextPreference.DATE_FORMAT_DAY)).format(new Date(f.lastModified())); }
    public static String formatTime(File f) { return new SimpleDateFormat(Settings.get(TextPreference.DATE_FORMAT_TIME)).format(new Date(f.lastModified())); }

    /** writes text (UTF-8) to file, replacing it; mode only tells who asked ('a' save button, 's' automatic, ...); false on failure */
    public static boolean writeText(String text, File file, char mode) {
        try {
            if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
            // TRUNCATE_EXISTING makes sure a shorter text leaves no tail of the old content.
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.WRITE,
                    StandardOpenOption.TRUNCATE_EXISTING);
            return true;
        } catch (IOException e) {
            // Failures are printed and reported by returning false, not thrown.
            System.err.println("can not write " + file + ": " + e.getMessage());
            return false;
        }
    }
    public static boolean writeText(String text, File file) { return writeText(text, file, 'n'); }
    public static boolean writeFile(String text, File file, char mode) { return writeText(text, file, mode); }
    public static boolean writeLines(String text, String path) { return writeText(text, new File(path), 'n'); }
    public static boolean writeImage(Image image, File file, String format) {
        BufferedImage b = image instanceof BufferedImage ? (BufferedImage) image
                : new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        // An image that is not a BufferedImage is first drawn into an ARGB copy.
        if (b != image) b.getGraphics().drawImage(image, 0, 0, null);
        try {
            // ImageIO.write gives false when no writer handles the format.
            return ImageIO.write(b, format, file);
        } catch (IOException e) {
            return false;
        }
    }
    public static void copy(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    /** copies a resource of the program (class path, else under the base directory) to target */
    public static boolean copyResource(String resource, File target, char mode) {
        // A leading slash makes the class path lookup start at the root, not at this package.
        try (InputStream in = FileUtil.class.getResourceAsStream(resource.startsWith("/") ? resource : "/" + resource)) {
            if (in == null) {
                copy(new File(baseDir, resource), target);
            } else {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException e) {
            System.err.println("can not copy " + resource + ": " + e.getMessage());
            return false;
        }
    }

    // ---- choosers: the program's own FileChooserDialog (mode 1 dir, 2 file, 3 both; type 1 save, 3 select, 4 open)

    public static File chooseFile(String[] extensions, File start, byte mode, byte type) {
        String[] exts = new String[extensions.length];
        // "csv" and ".csv" both become ".csv".
        for (int i = 0; i < exts.length; i++) exts[i] = extensions[i].startsWith(".") ? extensions[i] : "." + extensions[i];
        return FileChooserDialog.showDialog(start == null ? null : start.getPath(), new SchematicFileFilter(exts), mode, type);
    }
    public static File chooseFile(String extension, File start) { return chooseFile(new String[] {extension}, start, (byte) 2, (byte) 4); }
    /** a file to save under (its one caller saves a copy of the QR image) */
    public static File chooseFile(String extension) { return chooseFile(extension, true, null); }
    public static File chooseFile(String extension, boolean save, File start) {
        return chooseFile(new String[] {extension}, start, (byte) 2, save ? (byte) 1 : (byte) 3);
    }
    /** existing: only an existing file may be chosen; else a new name may be typed as well */
    public static File askFile(String extension, boolean existing, File start) { return chooseFile(extension, !existing, start); }
    public static File chooseSaveFile(String extension, File start) { return chooseFile(extension, true, start); }
    public static File chooseSaveFile(String extension) { return chooseSaveFile(extension, null); }

    // ---- opening with the desktop (java.awt.Desktop, else xdg-open)

    public static boolean openFile(File file) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(file);
                return true;
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("desktop can not open " + file + ": " + e.getMessage());
        }
        // Reached when the desktop is unsupported or failed; xdg-open is tried then.
        return xdgOpen(file.getAbsolutePath());
    }
    public static boolean openFile(String path) { return openFile(new File(path)); }
    /** a file or folder path as typed (with ~ or variables) */
    public static boolean openPath(String path) { return openFile(new File(TextUtil.resolvePath(path))); }
    /** stores the path on the last line of text (the absolute path of a relative/absolute pair) in file; edit also opens the file */
    public static boolean reveal(String text, File file, boolean edit, char mode) {
        // lastIndexOf gives -1 for a single line, so the whole text is written.
        return writeText(text.substring(text.lastIndexOf('\n') + 1), file, mode) && (!edit || openFile(file));
    }
    public static boolean openUrl(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url.trim()));
                return true;
            }
        } catch (Exception e) {
            System.err.println("browser can not open " + url + ": " + e.getMessage());
        }
        return xdgOpen(url.trim());
    }
    /** xdg-open in the background, so the window does not wait for the opened program */
    private static boolean xdgOpen(String target) {
        // Because of the trailing &, success only says that xdg-open was started.
        return runCommand("xdg-open " + TextUtil.quote(target) + " >/dev/null 2>&1 &");
    }
    /** opens a help page: a path, or a page name in the docs directory */
    public static boolean openHelp(String page) {
        File f = new File(page);
        return openFile(f.isAbsolute() ? f : new File(AppPaths2.docsDir(true), page));
    }
    /** runs a command line; true when it ended with exit code 0 */
    public static boolean runCommand(String command) {
        String out = ProcessRunner.run(command);
        // No output counts as failure.
        return out != null && out.startsWith("exit=0");
    }

    // ---- KiCad's KICAD_SYMBOL_DIR: [0] environment, [1] KiCad 5 kicad_common, [2.. ] KiCad 6+ kicad_common.json

    private static LinkedList<File> kicadConfigs() {
        String base = WINDOWS ? System.getenv("APPDATA") : System.getenv("XDG_CONFIG_HOME");
        // APPDATA on Windows and XDG_CONFIG_HOME elsewhere, or ~/.config when unset; then its
        // kicad folder.
        File dir = new File(base != null ? base : DEFAULT_DIRECTORY + separator + ".config", "kicad");
        LinkedList<File> list = new LinkedList<File>();
        // KiCad 5's kicad_common comes first, so it lands at values[1].
        list.add(new File(dir, "kicad_common"));
        File[] versions = dir.listFiles(File::isDirectory);
        if (versions != null) {
            // Version folders are sorted by name, so 6.0 comes before 7.0.
            java.util.Arrays.sort(versions);
            for (File v : versions) list.add(new File(v, "kicad_common.json"));
        }
        return list;
    }
    private static Pattern kicadEntry(String name) {
        // Group 1 reads an INI line NAME=value. Group 2 reads a JSON "NAME": "value" whose value
        // may hold escaped characters.
        return Pattern.compile("(?m)^[ \\t]*" + Pattern.quote(name) + "=(.*)$|\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    }

    /** the values of a KiCad path variable (null where it is not set) */
    public static String[] readEnvValues(String name) {
        LinkedList<File> configs = kicadConfigs();
        // One slot more than configs: [0] holds the environment.
        String[] values = new String[configs.size() + 1];
        values[0] = System.getenv(name);
        for (int i = 0; i < configs.size(); i++) {
            try {
                Matcher m = kicadEntry(name).matcher(TextUtil.readFile(configs.get(i)));
                // Of the JSON escapes, only doubled backslashes are undone.
                if (m.find()) values[i + 1] = m.group(1) != null ? m.group(1).trim() : m.group(2).replace("\\\\", "\\");
            } catch (java.io.FileNotFoundException e) {
                // no such KiCad version here
            }
        }
        return values;
    }
    public static String[] findEnvironmentValues(String nameWithEquals) { return readEnvValues(nameWithEquals.replace("=", "")); }

    /** sets KICAD_SYMBOL_DIR in the KiCad 5 and KiCad 6+ settings files; [0] KiCad 5, [1] KiCad 6+ written */
    public static boolean[] setSymbolDirectory(String path) {
        // Only [0] and [1] are ever set.
        boolean[] done = new boolean[3];
        String name = "KICAD_SYMBOL_DIR";
        for (File f : kicadConfigs()) {
            String text;
            try {
                text = TextUtil.readFile(f);
            } catch (java.io.FileNotFoundException e) {
                continue;
            }
            boolean json = f.getName().endsWith(".json");
            // JSON needs each backslash doubled, so C:\lib is written as C:\\lib.
            String entry = json ? "\"" + name + "\": " + TextUtil.quote(path.replace("\\", "\\\\")) : name + "=" + path;
            Matcher m = kicadEntry(name).matcher(text);
            // Only the first existing entry is replaced, in place.
            if (m.find()) text = text.substring(0, m.start()) + entry + text.substring(m.end());
            else if (!json) text = text.contains("[EnvironmentVariables]") ? text.replace("[EnvironmentVariables]", "[EnvironmentVariables]\n" + entry) : text + "\n[EnvironmentVariables]\n" + entry + "\n";
            else if (text.matches("(?s).*\"vars\"\\s*:\\s*null.*")) text = text.replaceFirst("\"vars\"\\s*:\\s*null", Matcher.quoteReplacement("\"vars\": {" + entry + "}"));
            else if (text.matches("(?s).*\"vars\"\\s*:\\s*\\{\\s*\\}.*")) text = text.replaceFirst("\"vars\"\\s*:\\s*\\{\\s*\\}", Matcher.quoteReplacement("\"vars\": {" + entry + "}"));
            else if (text.matches("(?s).*\"vars\"\\s*:\\s*\\{.*")) text = text.replaceFirst("\"vars\"\\s*:\\s*\\{", Matcher.quoteReplacement("\"vars\": {" + entry + ", "));
            else continue;
            // done[1] is true if any KiCad 6+ file was written.
            if (writeText(text, f, 'n')) done[json ? 1 : 0] = true;
        }
        return done;
    }

    /** what a symbol library path holds: [0] KiCad 5 .lib files, [1] KiCad 6+ .kicad_sym files, [2] a folder */
    public static boolean[] scanLibrary(String path) {
        File f = new File(path);
        // Mode 2 gives only the files directly in the folder, not those in subfolders.
        LinkedList<File> files = f.isDirectory() ? listEntries((byte) 2, f, null, null) : new LinkedList<File>();
        if (f.isFile()) files.add(f);
        boolean[] found = new boolean[3];
        for (File x : files) {
            found[0] |= matchesType(x, new String[] {".lib"});
            found[1] |= matchesType(x, new String[] {".kicad_sym"});
        }
        found[2] = f.isDirectory();
        return found;
    }
}
