package talleno;

/** The options dialog's texts (hidden, empty): toggles 0..3, info 4-5, save 6, help 7, close 8, help page 9. */
final class OptionsTexts extends LocalizedStrings {
  @Override
  protected final void init() {
    entries = new LocalizedEntry[10];
    // The key equals the array index (0..9), and each entry holds two empty texts.
    for(byte key = 0; key < entries.length; key++) entries[key] = new LocalizedEntry(key, new byte[][] {{}, {}});
  }
}
