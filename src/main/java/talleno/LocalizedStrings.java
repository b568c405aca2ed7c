/*
 * Base for lookup tables that map a byte key to one encoded text per language. The constructor
 * calls init, which subclasses implement to fill entries. getString then finds the values by
 * linear search, picks the array for the current GUI language and decodes it with shiftChars.
 */
package talleno;

import app.library.GuiSettings;
import app.library.Settings;

public abstract class LocalizedStrings {

    protected LocalizedEntry[] entries;

    protected LocalizedStrings() {
        init();
    }

    protected abstract void init();

    /**
     * Returns the values of the first entry with a matching key, or null; getString passes that
     * null on to pick, which throws NullPointerException at values.length.
     */
    public final byte[][] findValues(byte key) {
        for (LocalizedEntry entry : entries) {
            if (key == entry.key) {
                return entry.values;
            }
        }
        return null;
    }

    public final String getString(byte key) {
        return localize(findValues(key));
    }

    public final String localize(byte[][] values) {
        return pick(values, Settings.get(GuiSettings.guiLang));
    }

    private static String pick(byte[][] values, int lang) {
        // For example, language 2 with a two-element table uses index 0.
        if (lang >= values.length) {
            lang = 0; // fall back to the first language
        }
        return shiftChars(values[lang]);
    }

    private static String shiftChars(byte[] enc) {
        StringBuilder result = new StringBuilder();
        char c;
        for (int i = 0; i < enc.length; i++) {
            boolean even = (i & 1) == 0;
            c = (char) enc[i];
            if (even) {
                if (c > 'a' && c <= 'z') {
                    result.append((char) (enc[i] - 1));
                } else if (c == 'a') {
                    result.append('z');
                } else {
                    result.append(c);
                }
            } else {
                if (c >= 'a' && c < 'z') {
                    result.append((char) (enc[i] + 1));
                } else if (c == 'z') {
                    result.append('a');
                } else {
                    result.append(c);
                }
            }
        }
        return result.toString();
    }
}
