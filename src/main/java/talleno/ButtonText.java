package talleno;

/** The symbol library panel's button texts (hidden, empty), key 1. */
final class ButtonText extends LocalizedStrings {
  @Override
  protected final void init() {
    // A single entry with key 1, read by labelFor((byte) 1).
    entries = new LocalizedEntry[] {new LocalizedEntry((byte) 1, new byte[][] {{}, {}})};
  }

  final String labelFor(byte key) { return getString(key); }
}
