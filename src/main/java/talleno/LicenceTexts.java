package talleno;

/** The licence dialog's texts (hidden, empty), keys 1..13. */
final class LicenceTexts extends LocalizedStrings {
  @Override
  protected final void init() {
    entries = new LocalizedEntry[13];
    // entries[k - 1] holds key k, so the keys run 1 through 13.
    for(byte key = 1; key <= entries.length; key++) entries[key - 1] = new LocalizedEntry(key, new byte[][] {{}, {}});
  }
}
