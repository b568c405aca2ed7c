package talleno;

/** Hidden labels of the harmonisation options (empty): the first one per language, the second one. */
final class OptionTexts {
  /**
   * Index 0 and 1 are the two languages; both are empty.
   */
  static final byte[][] logOptionLabels = {{}, {}};
  static final byte[] secondOptionLabel = {};
}
