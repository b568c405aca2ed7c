/*
 * Builds five entries keyed 1 to 5, key k stored at index k-1, each holding two empty language
 * arrays.
 */
package talleno;

public final class DefaultStrings extends LocalizedStrings {

    @Override
    protected final void init() {
        entries = new LocalizedEntry[5];
        for (byte key = 1; key <= entries.length; key++) {
            entries[key - 1] = new LocalizedEntry(key, new byte[][]{{}, {}});
        }
    }
}
