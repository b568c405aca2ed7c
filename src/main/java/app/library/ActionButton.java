package app.library;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

/**
 * A label that serves as a button: framed, opaque so the hover colour shows, with a hand cursor.
 * Its mouse listeners read its text to tell the actions apart.
 */
public class ActionButton extends JLabel {

  public ActionButton(String text) {
    super(text, CENTER);
    // A JLabel paints its background only when opaque, so without this the hover colour stays
    // invisible.
    setOpaque(true);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
        BorderFactory.createEmptyBorder(2, 4, 2, 4)));
  }

  /** Also registers the label in the layout, so constraints can be put on it before it is added. */
  public ActionButton(String text, SpringLayout layout) {
    this(text);
    // getConstraints creates and stores the constraints when absent; the returned value is not
    // needed.
    layout.getConstraints(this);
  }
}
