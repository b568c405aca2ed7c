package talleno;

/** The symbol library panel's messages (hidden, empty), keys 1..11. */
final class SymbolLibraryMessages extends LocalizedStrings {
  @Override
  protected final void init() {
    entries = new LocalizedEntry[11];
    // Keys run 1..11 and are stored at index key - 1.
    for(byte key = 1; key <= entries.length; key++) entries[key - 1] = new LocalizedEntry(key, new byte[][] {{}, {}});
  }

  /**
   * Same lookup as getString, taking the same 1-based keys.
   */
  final String getMessage(byte key) { return getString(key); }
}
