/*
 * Routes clicks in the harmonize dialog. The guide button opens the library harmonizing help page,
 * the close button disposes the dialog, and any other source shows a message box.
 */
package talleno;

import java.awt.event.MouseEvent;

import javax.swing.JButton;

import app.library.FileUtil;
import app.library.MessageBox;

final class HarmonizeDialogListener
  extends HoverHighlightListener
{
  private HarmonizeDialog dialog;
  
  HarmonizeDialogListener(HarmonizeDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void mouseClicked(MouseEvent e)
  {
    // Only attach this listener to JButtons, because any other component makes this cast throw.
    JButton button = (JButton)e.getComponent();
    if (button == this.dialog.guideButton)
    {
      FileUtil.openHelp("getting_started" + FileUtil.separator + "library_hamonize.html");
    }
    else if (button == this.dialog.closeButton)
    {
      this.dialog.dispose();
    }
    else
    {
      MessageBox.show(new byte[0]);
    }
  }
}
