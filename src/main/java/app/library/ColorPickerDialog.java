package app.library;

import java.awt.Color;

import javax.swing.JColorChooser;

/**
 * Asks for a colour.
 */
public final class ColorPickerDialog {
  /** Shows the colour chooser; returns the chosen colour, or null when cancelled. */
  public Color pickColor(String title) {
    // Placed over the main window when there is one; no starting colour is given.
    return JColorChooser.showDialog(AppState.mainFrame, title, null);
  }
}
