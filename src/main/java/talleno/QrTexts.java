package talleno;

/** The QR dialogs' texts (hidden, empty), keys 1..18. */
final class QrTexts extends LocalizedStrings {
  @Override
  protected final void init() {
    entries = new LocalizedEntry[18];
    // Keys run 1..18 and are stored at index key - 1, so key 0 has no entry.
    for(byte key = 1; key <= entries.length; key++) entries[key - 1] = new LocalizedEntry(key, new byte[][] {{}, {}});
  }
}
