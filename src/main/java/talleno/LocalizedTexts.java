/*
 * Static helpers that decode byte-encoded texts with shiftChars: directly, from a per-language
 * table chosen by the GUI language setting, or through a LocalizedStrings lookup.
 */
package talleno;

import app.library.GuiSettings;
import app.library.Settings;

public abstract class LocalizedTexts {

    /**
     * Undoes a per-position letter shift. At even indexes lowercase letters move back one, with a
     * wrapping to z; at odd indexes they move forward one, with z wrapping to a; other bytes are
     * kept. For example, bytes b,z decode to a,a.
     */
    public static String shiftChars(byte[] enc) {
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

    public static String localizeAll(byte[][] values) {
        return pick(values, Settings.get(GuiSettings.guiLang));
    }

    private static String pick(byte[][] values, int lang) {
        if (lang >= values.length) {
            lang = 0; // fall back to the first language
        }
        return shiftChars(values[lang]);
    }

    public static String localize(byte key, LocalizedStrings dictionary) {
        return localizeFor(key, dictionary, Settings.get(GuiSettings.guiLang));
    }

    /**
     * localize takes the current GUI language, while this takes it as an argument; both get the
     * same fallback to index 0 in pick.
     */
    public static String localizeFor(byte key, LocalizedStrings strings, int lang) {
        return pick(strings.findValues(key), lang);
    }

    /** A hidden text kept as a string, decoded like the byte tables. */
    public static String translate(String encoded) {
        return shiftChars(encoded.getBytes());
    }

    /**
     * Decodes each array separately and keeps the order, so result[i] comes from encoded[i].
     */
    public static String[] toStrings(byte[][] encoded){
        String[] result = new String[encoded.length];
        for (int i = 0; i < result.length; i++){
            result[i] = shiftChars(encoded[i]);
        }
        return result;
    }

}
