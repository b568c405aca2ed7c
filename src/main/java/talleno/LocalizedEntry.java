/*
 * Pairs a byte key with an array of encoded texts indexed by language.
 */
package talleno;

public final class LocalizedEntry {

    byte key;
    byte[][] values;

    public LocalizedEntry(byte key, byte[][] values) {
        this.key = key;
        this.values = values;
    }
}
