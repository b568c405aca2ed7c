package talleno;

/** Hidden texts of the licence dialog (empty, one per language). */
final class TextKeys {
  /**
   * Index 0 and 1 are the two languages; both are empty.
   */
  static final byte[][] TITLE = {{}, {}};
}
