package talleno;

/** The guided tour's texts (hidden, empty), keys 0..9. */
final class TourTexts extends LocalizedStrings {
  @Override
  protected final void init() {
    entries = new LocalizedEntry[10];
    // The key equals the array index (0..9).
    for(byte key = 0; key < entries.length; key++) entries[key] = new LocalizedEntry(key, new byte[][] {{}, {}});
  }
}
