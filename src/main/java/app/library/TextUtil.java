package app.library;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Static string and text-file helpers. */
public abstract class TextUtil {
    private static final String HOME = System.getProperty("user.home");

    /** true for null or text of only whitespace */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
    public static boolean isMissing(String s) { return isBlank(s); }

    /** true if the text cannot be a file name */
    public static boolean isInvalidName(String name) {
        // Also rejects the characters Windows forbids in names, as well as control characters.
        return isBlank(name) || name.trim().equals(".") || name.trim().equals("..")
                || name.matches(".*[/\\\\:*?\"<>|\\p{Cntrl}].*");
    }

    /** a web link such as a datasheet url */
    public static boolean isLink(String s) {
        // Case-insensitive; at least one non-blank character must follow the scheme, with no
        // spaces inside.
        return s != null && s.trim().matches("(?i)(https?://|ftp://|www\\.)\\S+");
    }

    /** a label without a real name (blank or KiCad's "~") */
    public static boolean isPlaceholder(String name) {
        return isBlank(name) || name.trim().equals("~");
    }

    public static boolean containsWhitespace(String s) {
        return s != null && s.matches("(?s).*\\s.*");
    }

    /** a SPICE dot command such as .model or .include */
    public static boolean isDirectiveLine(String line) {
        return line != null && line.trim().startsWith(".");
    }

    /** a label statement of a schematic (KiCad 5 "Text ...Label", KiCad 6 label nodes) */
    public static boolean isLabel(String text, String kind) {
        String t = text == null ? "" : text.trim();
        // The \b keeps longer words from matching, e.g. "Labels" is not a label.
        return t.matches("(?s)Text\\s+(GLabel|HLabel|Label)\\b.*") || t.matches("(?s)\\((global_|hierarchical_)?label\\b.*");
    }

    /** true if the (lower case) name ends with one of the extensions */
    public static boolean hasExtension(String name, String[] extensions) {
        for (String e : extensions) {
            // Only the extensions are lowercased, so name must already be in lower case.
            if (name.endsWith(e.toLowerCase())) return true;
        }
        return false;
    }

    /**
     * true if name stands in text between separators or the ends of text (null: text is name);
     * partly also accepts text that only contains name.
     */
    public static boolean matchesField(String text, String name, boolean partly, String separator) {
        // With partly, any substring hit returns true before the separators are checked.
        if (partly && text.contains(name)) return true;
        if (separator == null) return text.equals(name);
        // separator is used as a regex while name is quoted; e.g. with separator "," the name "R1"
        // matches "C2,R1,L3" but not "R10".
        return java.util.regex.Pattern.compile("(^|" + separator + ")" + java.util.regex.Pattern.quote(name) + "($|" + separator + ")").matcher(text).find();
    }

    /** turns every run of whitespace (tabs too) into one space */
    public static String cleanLine(String s) {
        return s.replaceAll("\\s+", " ");
    }
    /** whitespace runs become one space, ends trimmed; the case is kept (10M is not 10m) */
    public static String normalize(String s) { return cleanLine(s).trim(); }
    /** lower case key without surrounding space */
    public static String normalizeKey(String s) { return s.trim().toLowerCase(Locale.ROOT); }
    public static String stripNonAlnum(String s) { return s.replaceAll("[^A-Za-z0-9]", ""); }

    /** netlist line without its inline comment and line breaks */
    public static String prepareLine(String s) {
        int i = s.indexOf(';');
        // The comment is cut first, so a ';' on any line drops all text after it, later lines
        // included.
        return (i >= 0 ? s.substring(0, i) : s).replaceAll("[\\t\\r\\n]", " ");
    }

    /** a SPICE value typed by a person: no spaces, decimal point */
    public static String cleanValue(String s) {
        // E.g. " 4,7 k" becomes "4.7k".
        return s.trim().replace(',', '.').replaceAll("\\s+", "");
    }

    /** value text with a unit prefix turned into a plain number text */
    public static String resolveValue(String s) {
        try {
            return String.valueOf(QuantityNames.parseValue(s));
        } catch (RuntimeException e) {
            // Text that can't be parsed is returned trimmed instead of failing.
            return s.trim();
        }
    }

    /** a number word without the brackets or quotes around it */
    public static String trimValue(String s) {
        // Leading signs and dots are kept, but trailing ones other than '.' are not: "(-1.5)"
        // gives "-1.5".
        return s.trim().replaceAll("^[^0-9A-Za-z+\\-.]+|[^0-9A-Za-z.]+$", "");
    }

    /** tooltip text: no control characters */
    public static String cleanText(String s) {
        return s.replaceAll("\\p{Cntrl}", " ").trim();
    }

    /** a cell for the ';' separated table: no separators or line breaks */
    public static String cleanSymbol(String s) {
        return s == null ? "" : s.replaceAll("[;\\r\\n]+", " ").trim();
    }

    /** the element letter and name part, without index brackets or a sheet path */
    public static String stripName(String s) {
        // Without a '/', lastIndexOf gives -1 and the whole text is kept; e.g. "top/R1[2]" gives
        // "R1".
        String n = s.substring(s.lastIndexOf('/') + 1);
        int i = n.indexOf('[');
        return i >= 0 ? n.substring(0, i) : n;
    }

    /** device name as SPICE writes it: lower case, no spaces */
    public static String toSpiceName(String title) {
        return title == null ? "" : title.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    /** path with ~, $VAR, ${VAR} and %VAR% replaced by their values */
    public static String resolvePath(String path) {
        String p = path.trim();
        // Only a lone ~, or a ~ followed by a separator, is expanded; "~user" is left as it is.
        if (p.equals("~") || p.startsWith("~/") || p.startsWith("~\\")) p = HOME + p.substring(1);
        Matcher m = Pattern.compile("\\$\\{(\\w+)\\}|\\$(\\w+)|%(\\w+)%").matcher(p);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
            // HOME falls back to the user.home property when the environment has no HOME.
            String value = name.equals("HOME") && System.getenv(name) == null ? HOME : System.getenv(name);
            // Unknown variables stay as written; quoteReplacement keeps any '$' and '\' in a value
            // literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** absolute, normalized form of a path */
    public static String normalizePath(String path) {
        return new File(resolvePath(path)).toPath().toAbsolutePath().normalize().toString();
    }

    /** the path with the other separator (\ and / swapped) */
    public static String toAlternate(String path) {
        return File.separatorChar == '/' ? path.replace('\\', '/') : path.replace('/', '\\');
    }

    /** path with the home folder written as a variable, so it fits other users */
    public static String relativize(String path, boolean useVariables) {
        if (useVariables && path.startsWith(HOME)) {
            // resolvePath turns both %USERPROFILE% and $HOME back into their values.
            return (File.separatorChar == '\\' ? "%USERPROFILE%" : "$HOME") + path.substring(HOME.length());
        }
        return path;
    }

    /** the text in double quotes; with once, a text already quoted stays as it is */
    public static String quote(String s, boolean once) {
        // The length > 1 check makes a lone '"' still get wrapped.
        if (once && s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) return s;
        return "\"" + s + "\"";
    }
    public static String quote(String s) { return quote(s, false); }

    /** text between open and the next close, null if not there */
    public static String between(String open, String close, String text) {
        int a = text.indexOf(open);
        // close is searched only after open, so open and close may be the same marker.
        int b = a < 0 ? -1 : text.indexOf(close, a + open.length());
        return b < 0 ? null : text.substring(a + open.length(), b);
    }
    /** between for the first of the texts that holds both markers */
    public static String between(String open, String close, String[] texts) {
        for (String t : texts) {
            String r = between(open, close, t);
            if (r != null) return r;
        }
        return null;
    }

    /** text from marker on (with the marker if including); the same text if marker is absent */
    public static String substringFrom(String marker, String text, boolean including) {
        int i = text.indexOf(marker);
        return i < 0 ? text : text.substring(including ? i : i + marker.length());
    }
    /** text up to marker (with the marker if including); the same text if marker is absent */
    public static String substringUntil(String marker, String text, boolean including) {
        int i = text.indexOf(marker);
        return i < 0 ? text : text.substring(0, including ? i + marker.length() : i);
    }

    /** text without any copy of part */
    public static String deleteFrom(String part, String text) {
        return text.replace(part, "");
    }

    public static String replaceFirstLiteral(String text, String find, String replacement) {
        return text.replaceFirst(Pattern.quote(find), Matcher.quoteReplacement(replacement));
    }

    /** the bracketed block "(key ...)" that starts with key, brackets balanced; null if none */
    public static String findToken(String key, String content) {
        int a = content.indexOf(key);
        if (a < 0) return null;
        int depth = 0;
        boolean quoted = false;
        for (int i = a; i < content.length(); i++) {
            char c = content.charAt(i);
            // A quote after a backslash does not toggle quoting; brackets inside quotes are not
            // counted.
            if (c == '"' && (i == a || content.charAt(i - 1) != '\\')) quoted = !quoted;
            else if (!quoted && c == '(') depth++;
            else if (!quoted && c == ')' && --depth == 0) return content.substring(a, i + 1);
        }
        // Reached when the text ends before the bracket that opened the block is closed.
        return null;
    }

    /** a name word: unquoted if unquote; mode 'n' keeps only the part after "lib:", 'a' all */
    public static String extractBlock(String word, boolean unquote, char mode) {
        String s = word.trim();
        if (unquote && s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) s = s.substring(1, s.length() - 1);
        // Without a ':', indexOf gives -1, so mode 'n' keeps the whole word.
        return mode == 'n' ? s.substring(s.indexOf(':') + 1) : s;
    }

    /**
     * the contents of every "&lt;name ...&gt;...&lt;/name&gt;" section of text (null for no text); mode 'w'
     * trims the whitespace around each content; ignoreCase compares the names without case.
     */
    public static LinkedList<String> findSections(String name, String text, char mode, boolean ignoreCase) {
        if (text == null) return null;
        LinkedList<String> list = new LinkedList<String>();
        // Lazy match with DOTALL: each section ends at the first closing tag after it, and may
        // span lines.
        Matcher m = Pattern.compile("<" + Pattern.quote(name) + "(?:\\s[^>]*)?>(.*?)</" + Pattern.quote(name) + ">",
                Pattern.DOTALL | (ignoreCase ? Pattern.CASE_INSENSITIVE : 0)).matcher(text);
        while (m.find()) list.add(mode == 'w' ? m.group(1).trim() : m.group(1));
        return list;
    }

    /** the texts between each open and the following close marker */
    public static LinkedList<String> splitMarkers(String text, String open, String close) {
        LinkedList<String> list = new LinkedList<String>();
        int a;
        int b = 0;
        // Each search starts after the previous close; an open with no close after it ends the
        // loop.
        while ((a = text.indexOf(open, b)) >= 0 && (b = text.indexOf(close, a + open.length())) >= 0) {
            list.add(text.substring(a + open.length(), b));
            b += close.length();
        }
        return list;
    }

    /** identifiers defined by the dot lines of a model text (.model/.subckt/.param names) */
    public static LinkedList<String> splitWords(String text) {
        LinkedList<String> list = new LinkedList<String>();
        for (String line : text.split("\\R")) {
            String[] w = line.trim().split("[\\s=(]+");
            // .ends lines are skipped; names are lowercased so lookups don't depend on case.
            if (w.length > 1 && isDirectiveLine(w[0]) && !w[0].equalsIgnoreCase(".ends")) list.add(w[1].toLowerCase(Locale.ROOT));
        }
        return list;
    }

    /** value with a unit prefix (f..T) and the given decimals, e.g. 0.0012 gives "1.20m" */
    public static String formatValue(double v, int decimals) {
        String prefixes = "fpnum kMGT";
        // e is the power of 1000; for 0.0012, log10 is about -2.92, /3 gives -0.97, and the floor
        // gives -1, which is 'm'. Zero, NaN and infinity get no prefix.
        int e = v == 0 || Double.isNaN(v) || Double.isInfinite(v) ? 0 : (int) Math.floor(Math.log10(Math.abs(v)) / 3);
        // Clamped to f..T (indices 0..9 of prefixes); past them the number grows instead of the
        // prefix.
        e = Math.max(-5, Math.min(4, e));
        String p = e == 0 ? "" : String.valueOf(prefixes.charAt(e + 5));
        return String.format(Locale.ROOT, "%." + Math.max(0, decimals) + "f", v / Math.pow(1000, e)) + p;
    }

    /** marks label statements with the line after them (KiCad 5 "Text ...Label") as ranges */
    public static void markLines(LinkedList lines, ArrayList start, ArrayList end) {
        for (int i = 0; i + 1 < lines.size(); i++) {
            // The label text is on the next line, so each range spans two lines; the last line can
            // never start one.
            if (isLabel((String) lines.get(i), null) && ((String) lines.get(i)).trim().startsWith("Text")) {
                start.add(i);
                end.add(i + 1);
            }
        }
    }

    /** marks each block from a line starting with prefix to the next line holding suffix */
    public static void markBlocks(LinkedList lines, String prefix, String suffix, ArrayList start, ArrayList end) {
        for (int i = 0; i < lines.size(); i++) {
            if (((String) lines.get(i)).trim().startsWith(prefix)) {
                for (int j = i; j < lines.size(); j++) {
                    if (((String) lines.get(j)).contains(suffix)) {
                        start.add(i);
                        end.add(j);
                        // Scanning resumes after the block's end, so blocks never nest; a prefix
                        // line with no suffix after it adds nothing.
                        i = j;
                        break;
                    }
                }
            }
        }
    }

    /** sorts the marked ranges into file order, dropping ranges that overlap an earlier one */
    public static void writeRanges(ArrayList start, ArrayList end, File file) {
        Integer[] order = new Integer[start.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        // Indices are sorted, not the lists themselves, so each start keeps its own end.
        Arrays.sort(order, (a, b) -> Integer.compare((Integer) start.get(a), (Integer) start.get(b)));
        ArrayList s = new ArrayList();
        ArrayList e = new ArrayList();
        for (Integer i : order) {
            // A range that starts at or before the last kept end overlaps; the one that starts
            // earlier is kept, and the message gives a 1-based line.
            if (!e.isEmpty() && (Integer) start.get(i) <= (Integer) e.get(e.size() - 1)) {
                System.err.println("overlapping statements in " + file + " at line " + ((Integer) start.get(i) + 1));
                continue;
            }
            s.add(start.get(i));
            e.add(end.get(i));
        }
        start.clear();
        start.addAll(s);
        end.clear();
        end.addAll(e);
    }

    /** the whole text of a UTF-8 file */
    public static String readFile(File file) throws FileNotFoundException {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (NoSuchFileException e) {
            // A missing file always reaches the caller as FileNotFoundException.
            throw new FileNotFoundException(file.getPath());
        } catch (IOException e) {
            // A path that isn't a regular file, such as a folder, also counts as not found; any
            // other read error becomes unchecked.
            if (!file.isFile()) throw new FileNotFoundException(file.getPath());
            throw new UncheckedIOException(e);
        }
    }

    /** the lines of a text file */
    public static LinkedList<String> readLineList(File file) throws FileNotFoundException {
        return new LinkedList<String>(Arrays.asList(readLines(file)));
    }
    public static String[] readLines(File file) throws FileNotFoundException {
        // One final line break is dropped so the last line gives no empty entry; an empty file
        // gives no lines.
        String text = readFile(file).replaceFirst("\\r?\\n$", "");
        return text.isEmpty() ? new String[0] : text.split("\\r?\\n", -1);
    }
    public static LinkedList<String> readLineList(String path) throws FileNotFoundException { return readLineList(new File(path)); }

    // ---- helpers of the component library reader (ComponentEntry)

    /** the text between the first open and the following close, null if either is missing */
    public static String textBetween(String open, String close, String text) {
        if (text == null) return null;
        int a = text.indexOf(open);
        if (a < 0) return null;
        int b = text.indexOf(close, a + open.length());
        return b < 0 ? null : text.substring(a + open.length(), b);
    }

    /** a library name as it starts a DEF line: followed by a blank, so that longer names do not match */
    public static String escapeName(String name) { return name.trim() + " "; }

    /** the lines strictly between the first line starting with open and the next line starting with close */
    public static String[] linesBetween(String open, String close, String[] lines) {
        int a = -1;
        for (int i = 0; i < lines.length; i++) {
            String l = lines[i].trim();
            if (a < 0 && l.startsWith(open)) a = i;
            else if (a >= 0 && l.startsWith(close)) return Arrays.copyOfRange(lines, a + 1, i);
        }
        return null;
    }

    /** tabs become blanks */
    public static String normalizeLine(String line) { return line.replace('\t', ' '); }

    /** the index of the first line at or after from that contains text, -1 if none */
    public static int indexOfLine(String text, String[] lines, int from) {
        for (int i = Math.max(0, from); i < lines.length; i++) if (lines[i].contains(text)) return i;
        return -1;
    }

    /** adds the indices of the lines from..to-1 that hold open to starts and those that hold close to ends */
    public static void findTags(String[] lines, String open, String close, List<Integer> starts, List<Integer> ends, int from, int to) {
        for (int i = Math.max(0, from); i < Math.min(to, lines.length); i++) {
            if (lines[i].contains(open)) starts.add(i);
            if (lines[i].contains(close)) ends.add(i);
        }
    }

    /** findTags over all lines of the list */
    public static void findTagLines(List lines, String open, String close, List<Integer> starts, List<Integer> ends) {
        if (lines == null) return;
        findTags((String[]) lines.toArray(new String[lines.size()]), open, close, starts, ends, 0, lines.size());
    }

    /** reports and throws when the open and close tags found do not pair up in order */
    public static void validateTags(List<Integer> starts, List<Integer> ends, File file) {
        boolean ok = starts.size() == ends.size();
        for (int i = 0; ok && i < starts.size(); i++) {
            // Pairs must alternate: start i <= end i < start i+1, so open and close on the same
            // line count as one pair.
            ok = starts.get(i) <= ends.get(i) && (i + 1 >= starts.size() || ends.get(i) < starts.get(i + 1));
        }
        if (!ok) {
            String why = "The opening and closing tags do not match (" + starts.size() + " opening, " + ends.size() + " closing)"
                    + (file == null ? "" : " in\n" + file.getAbsolutePath());
            // The message is shown first, then the throw stops reading this library.
            MessageBox.show(why, "Please correct the library", 0, file);
            throw new IllegalArgumentException(why);
        }
    }

    /** the text from the first open (in the lines from..to) through the following close, with both tags; null if none */
    public static String sectionIn(String open, String close, String[] lines, int from, int to) {
        StringBuilder b = new StringBuilder();
        // to is inclusive here, unlike in findTags.
        for (int i = Math.max(0, from); i < Math.min(to + 1, lines.length); i++) b.append(lines[i]).append('\n');
        String text = b.toString();
        int a = text.indexOf(open);
        if (a < 0) return null;
        int e = text.indexOf(close, a + open.length());
        return e < 0 ? null : text.substring(a, e + close.length()).trim();
    }

    public static String removeLeading(String prefix, String text, boolean ignoreCase) {
        // regionMatches returns false when text is shorter than prefix, so no length check is
        // needed.
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length()) ? text.substring(prefix.length()) : text;
    }

    public static String removeTrailing(String suffix, String text, boolean ignoreCase) {
        int a = text.length() - suffix.length();
        // a >= 0 guards against texts shorter than the suffix.
        return a >= 0 && text.regionMatches(ignoreCase, a, suffix, 0, suffix.length()) ? text.substring(0, a) : text;
    }

    /** every line with its whitespace runs made one blank and trimmed; empty lines dropped */
    public static String tidy(String text) {
        StringBuilder b = new StringBuilder();
        for (String l : text.split("\\R")) {
            l = cleanLine(l).trim();
            if (!l.isEmpty()) b.append(l).append('\n');
        }
        // The result has no trailing newline, and blank text gives "".
        return b.toString().trim();
    }
}
