package app.library;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document listener that calls one hook, {@link #onChange()}, for every kind of edit.
 */
public abstract class DocumentChangeListener implements DocumentListener {

  /**
   * The event is not passed on, so the hook cannot tell inserts, removals and attribute changes
   * apart.
   */
  public abstract void onChange();

  @Override
  public void insertUpdate(DocumentEvent e) {
    onChange();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    onChange();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    onChange();
  }
}
