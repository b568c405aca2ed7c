/*
 * Holds a single entry, key 1, with two empty language arrays.
 */
package talleno;

public final class FallbackStrings extends LocalizedStrings {

    @Override
    protected final void init() {
        entries = new LocalizedEntry[]{new LocalizedEntry((byte) 1, new byte[][]{{}, {}})};
    }
}
