package circuit.render;

import talleno.LocalizedTexts;

/** Hidden texts of buttons and messages (empty), one per language. */
public final class StringTables {
  /**
   * Every table has one row per language, read through decodeText.
   */
  public static final byte[][] openPathText = {{}, {}}, errorTitle = {{}, {}}, startupCloseText = {{}, {}},
      warningTitle = {{}, {}}, unreadableSchematicMessage = {{}, {}}, missingPathText = {{}, {}}, pathLabelText = {{}, {}};
  public static final byte[][] helpText = {{}, {}}, closeText = {{}, {}}, closeLabels = {{}, {}},
      gettingStartedLabels = {{}, {}}, optionsText = {{}, {}}, unsavedChangesMessage = {{}, {}},
      unsavedChangesTitle = {{}, {}};

  /** The text of the table for a language; languages beyond the table fall back to the first. */
  public static String decodeText(byte[][] table, int lang) {
    // lang must not be negative. A value at or past the table length reads row 0.
    return LocalizedTexts.shiftChars(table[lang < table.length ? lang : 0]);
  }
}
