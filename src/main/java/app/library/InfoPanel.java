package app.library;

import javax.swing.JLabel;

/**
 * Label for an explaining text. Mode 0 shows the title and gives the text as tooltip; mode 1 shows
 * the text and gives the title as tooltip.
 */
public class InfoPanel extends JLabel {

  /**
   * Without a title, mode 0 leaves the label blank and keeps the text only as tooltip.
   */
  public InfoPanel(String text, byte mode) {
    this(text, null, mode);
  }

  public InfoPanel(String text, String title, byte mode) {
    super(mode == 0 ? title : text);
    setToolTipText(mode == 0 ? text : title);
  }
}
