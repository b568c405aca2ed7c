package app.library;

import javax.swing.Icon;

/**
 * Button that shows whether its mode is on: an active button keeps the selection colour, which the
 * hover highlight leaves alone.
 */
public class LabelButton extends ActionButton {

  public LabelButton(String text) {
    super(text);
  }

  public LabelButton(Icon icon, boolean active) {
    // No text, so the button shows only the icon.
    super(null);
    setIcon(icon);
    setActive(active);
  }

  public void setActive(boolean active) {
    // A null background falls back to the parent's colour, which shows the button as inactive.
    setBackground(active ? Settings.selectedColor : null);
    repaint();
  }
}
