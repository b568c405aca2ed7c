package talleno;

import java.awt.Container;

import javax.swing.JPanel;

import app.library.ActionButton;
import app.library.LabelButton;
import app.library.LinkLabel;

/**
 * A panel of the main window (side panel, animation bar) that knows its window.
 */
public abstract class BasePanel extends JPanel {
  protected MainFrame owner;
  /** the window content the panel is laid out in */
  protected Container content;

  protected BasePanel(MainFrame owner) {
    super();
    this.owner = owner;
    // content is null when there is no owner. Subclasses must check before using it.
    this.content = owner == null ? null : owner.mainContent;
  }

  /** Gives a label button the look of the panel's buttons. */
  protected void styleButton(LabelButton button) {
    // Both button kinds get the same secondary look.
    LinkLabel.styleAsSecondary(button);
  }

  /** Gives an action button the look of the panel's buttons. */
  protected void applyStyle(ActionButton button) {
    LinkLabel.styleAsSecondary(button);
  }
}
