package app.library;

import java.awt.Cursor;

import javax.swing.JTextField;

/** the look of a text field that can or cannot be edited. */
final class EditStyle {
  /** an editable field shows the text cursor, a read-only one the default cursor */
  static void apply(boolean editable, JTextField field) {
    // Only the cursor changes; setEditable is not called here.
    field.setCursor(Cursor.getPredefinedCursor(editable ? Cursor.TEXT_CURSOR : Cursor.DEFAULT_CURSOR));
  }
}
