package talleno;

import java.awt.event.MouseEvent;

import javax.swing.JButton;

import app.library.FileUtil;
import app.library.MessageBox;

final class HarmonizeDialogListener
  extends HoverHighlightListener
{
  private HarmonizeDialog dialog;
  
  private HarmonizeDialogListener(HarmonizeDialog dialog)
  {
    this.dialog = dialog;
  }
  
  HarmonizeDialogListener(HarmonizeDialog dialog, byte ignored)
  {
    this(dialog);
  }
  
  @Override
  public final void mouseClicked(MouseEvent e)
  {
    JButton labelComponent = (JButton)e.getComponent();
    if (labelComponent == this.dialog.guideButton)
    {
      FileUtil.openHelp("getting_started" + FileUtil.separator + "library_hamonize.html");
    }
    else if (labelComponent == this.dialog.closeButton)
    {
      this.dialog.dispose();
    }
    else
    {
      MessageBox.show(new byte[0]);
    }
  }
}
