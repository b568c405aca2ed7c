package talleno;

/** Hidden texts of the main window and the guided tour (empty), one per language. */
final class StringKeys {
  /**
   * Each array holds two empty texts, one per language index.
   */
  static final byte[][] dialogTitle = {{}, {}}, HIDE_PANEL = {{}, {}}, SHOW_PANEL = {{}, {}},
      PANEL_TITLE = {{}, {}}, COMPONENT_LIST = {{}, {}}, SPEED_TOOLTIP = {{}, {}};
  /** Labels of the buttons the tour steps point at. */
  static final byte[][] STEP_1 = {{}, {}}, STEP_2 = {{}, {}}, STEP_4 = {{}, {}}, STEP_5 = {{}, {}},
      STEP_7 = {{}, {}}, STEP_8 = {{}, {}};
}
