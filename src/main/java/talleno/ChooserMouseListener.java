/*
 * Handles the mouse on a ButtonPanel: a click on okay closes the panel's dialog once all its
 * components are set and otherwise shows a message box, a click on help opens the chooser help
 * page, and hovering toggles the highlight.
 */
package talleno;

import app.library.FileUtil;
import app.library.MessageBox;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class ChooserMouseListener implements MouseListener {
  private ButtonPanel panel;


  @Override
  public final void mouseClicked(MouseEvent e) {
    // Components are compared by identity, so a click on any component other than the two buttons
    // shows a message box.
    if(e.getComponent() == panel.okayButton) {
      if(panel.dialog.allComponentsSet())
        panel.dialog.confirmClose();
      else
        MessageBox.show(new byte[]{});
    }
    else if(e.getComponent() == panel.helpButton)
      FileUtil.openHelp("model_chooser.html");
    else
      MessageBox.show(new byte[]{});
  }

  @Override
  public final void mousePressed(MouseEvent e) {}

  @Override
  public final void mouseReleased(MouseEvent e) {}

  @Override
  public final void mouseEntered(MouseEvent e) {
    HoverHighlightListener.highlight(e.getComponent());
  }

  @Override
  public final void mouseExited(MouseEvent e) {
    HoverHighlightListener.unhighlight(e.getComponent());
  }

  ChooserMouseListener(ButtonPanel panel) {
    this.panel = panel;
  }
}
