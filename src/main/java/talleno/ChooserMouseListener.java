package talleno;

import app.library.FileUtil;
import app.library.MessageBox;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class ChooserMouseListener implements MouseListener {
  private ButtonPanel dialog;


  @Override
  public final void mouseClicked(MouseEvent point) {
    if(point.getComponent() == dialog.okayButton) {
      if(dialog.dialog.allComponentsSet())
        dialog.dialog.confirmClose();
      else
        MessageBox.show(new byte[]{});
    }
    else if(point.getComponent() == dialog.helpButton)
      FileUtil.openHelpPage("model_chooser.html");
    else
      MessageBox.show(new byte[]{});
  }

  @Override
  public final void mousePressed(MouseEvent point) {}

  @Override
  public final void mouseReleased(MouseEvent point) {}

  @Override
  public final void mouseEntered(MouseEvent point) {
    HoverHighlightListener.highlight(point.getComponent());
  }

  @Override
  public final void mouseExited(MouseEvent point) {
    HoverHighlightListener.unhighlight(point.getComponent());
  }

  ChooserMouseListener(ButtonPanel panel) {
    dialog = panel;
  }
}
