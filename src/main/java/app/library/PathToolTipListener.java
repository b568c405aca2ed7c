package app.library;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** shows the whole text of a path field as its tooltip, since a long path does not fit the field. */
final class PathToolTipListener extends MouseAdapter {
  private final PathTextField field;

  PathToolTipListener(boolean editable, PathTextField field) {
    this.field = field;
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    // A blank path clears the tooltip; it is read again on each entry, so edits show.
    field.setToolTipText(TextUtil.isBlank(field.getText()) ? null : field.getText());
  }
}
