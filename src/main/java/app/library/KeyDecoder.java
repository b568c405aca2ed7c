/*
 * Checks a license key against an owner name and returns a tier code taken from
 * LicenseTiers.offsetTable, or 0 when the key does not fit. The key is first split into sixteen
 * table codes. The last code is an offset removed from the other fifteen. The shifted values must
 * then pass an average test, a chain test against hex digits derived from the name, and a final
 * tier lookup.
 */
package app.library;

import tables.LicenseTiers;

public final class KeyDecoder {
    /**
     * Maps each code from 0 to 255 to a token of one or two characters; a token's position in this
     * array is its code.
     */
    private static final String[] charTable = {"", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""};

    /**
     * The name is expected in lower case, as both license classes pass it. Any failed check
     * returns 0, which callers treat as the lowest tier.
     */
    public static byte decodeKey(String name, String key) {
        int[] codes = toCodeIndices(key);
        int offset = codes[15];
        int[] shifted = new int[16];

        // Subtracts the offset modulo 256; for example, a code of 10 with an offset of 20 becomes
        // -10 + 256 = 246.
        for (int i = 0; i < 15; ++i) {
            shifted[i] = codes[i] - offset;
            if (shifted[i] < 0) {
                shifted[i] += 256;
            }
        }

        shifted[15] = offset;
        int sum = 0;

        for (int i = 1; i < 15; ++i) {
            sum += shifted[i];
        }

        // Integer average over positions 1 to 14; a sum of 145 gives 10.
        int average = sum / 14;
        int excess = 0;

        // Adds up only the amounts above the average. The total divided by 16 becomes the
        // correction removed from the offset to get the tier code.
        for (int i = 1; i < 15; ++i) {
            int difference;
            if ((difference = shifted[i] - average) > 0) {
                excess += difference;
            }
        }

        int correction = excess / 16;
        // the first key position must hold the average of the next fourteen
        if (average != shifted[0]) {
            return 0;
        } else {
            // The name passes through SchematicPart's split, normalize and pack steps; the first
            // sixteen characters of the packed result are read as hex digit values.
            String packed = SchematicPart.packFields(SchematicPart.normalizeFields(SchematicPart.splitFields(name)));
            byte[] expected = new byte[16];

            for (int i = 0; i < 16; ++i) {
                expected[i] = SchematicPart.hexDigitValue(packed.charAt(i));
            }

            byte[] derived;
            (derived = new byte[16])[0] = expected[0];
            derived[1] = expected[1];

            // Each derived digit is the shifted value one place back minus 16 times the digit two
            // places back, so positions 2 to 14 form a chain seeded by the first two expected
            // digits. Every link must equal the digit from the name.
            for (int i = 2; i < 15; ++i) {
                derived[i] = (byte) (shifted[i - 1] - 16 * derived[i - 2]);
                if (derived[i] != expected[i]) {
                    return 0;
                }
            }

            // The tier code must equal one of the seven offsetTable entries exactly. When it
            // matches none, the code and all seven entries are written to standard error and 0 is
            // returned.
            int tierCode = shifted[15] - correction;
            int index = 0;

            while (true) {
                if (index < 7) {
                    if (tierCode == LicenseTiers.offsetTable[index]) {
                        return LicenseTiers.offsetTable[index];
                    }

                    ++index;
                    continue;
                }

                System.err.print("" + tierCode + "");
                int listed = 0;

                while (true) {
                    if (listed >= 7) {
                        System.err.println("");
                        return 0;
                    }

                    System.err.print("" + LicenseTiers.offsetTable[listed] + "");
                    ++listed;
                }
            }
        }
    }

    /**
     * Tokenizes the key greedily. At each position it tries two characters, or one character at
     * the end of the key. Entries are scanned in code order and the first match wins, so a
     * one-character entry can match before a two-character entry with the same first character. An
     * unmatched token leaves that slot at 0 without advancing the position. Slots left unfilled
     * stay 0.
     */
    private static int[] toCodeIndices(String key) {
        int[] codes = new int[16];
        int position = 0;

        for (int slot = 0; slot < key.length(); ++slot) {
            String token;
            try {
                token = key.substring(position, position + 2);
            } catch (IndexOutOfBoundsException e) {
                try {
                    token = key.substring(position, position + 1);
                } catch (IndexOutOfBoundsException e1) {
                    return codes;
                }
            }

            for (int code = 0; code < 256; ++code) {
                String entry;
                boolean matches;
                int length;
                if ((length = (entry = charTable[code]).length()) == 1) {
                    matches = entry.charAt(0) == token.charAt(0);
                } else {
                    matches = length == 2 && token.length() == 2 && entry.charAt(0) == token.charAt(0) && entry.charAt(1) == token.charAt(1);
                }

                if (matches) {
                    codes[slot] = code;
                    if (codes[slot] < 0) {
                        codes[slot] += 256;
                    }

                    // Advances by the matched entry's own length, so a one-character entry
                    // consumes only one of the two characters tried.
                    position += length;
                    break;
                }
            }
        }

        return codes;
    }
}
