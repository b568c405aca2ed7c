package talleno;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import app.library.FileUtil;
import app.library.GuiSettings;
import app.library.DrawingScale;
import app.library.MessageBox;
import app.library.Settings;

/**
 * Listener for mouse clicks on the ZoomDialog panel.
 */
final class ZoomListener extends HoverHighlightListener
{

  private ZoomDialog dialog;   // reference to owning dialog window

  ZoomListener(ZoomDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void mouseClicked(MouseEvent event)
  {
    Component clicked = event.getComponent();

    // *close* dialog
    if (clicked == dialog.closeButton)
    {
      dialog.dispose();
      return;
    }

    // show help window
    else if (clicked == dialog.helpButton)
    {
      FileUtil.openHelp("zooming.html");
    }

    // set scale
    else if (clicked == dialog.applyButton)
    {
      int x = 0, y = 0;
      try
      {
        String s = dialog.scaleXField.getText().trim();
        x = Integer.parseInt(s);
      }
      catch (NumberFormatException ex) { }

      // determine y scale
      try
      {
        String s = dialog.scaleYField.getText().trim();
        y = Integer.parseInt(s);
      }
      catch (NumberFormatException ex) { }

      // check if values are valid
      if (x == 0 || y == 0)
      {
        byte[] message;
        if (Settings.get(GuiSettings.guiLang) == 1)
          message = new byte[]{};
        else
          message = new byte[]{};

        MessageBox.show(message);
        if (x == 0) dialog.scaleXField.setBackground(Color.YELLOW);

        // change background
        if (y == 0) dialog.scaleYField.setBackground(Color.YELLOW);
        return;
      }

      // set scale
      else
      {
				      DrawingScale.setScale(x, y);
				
				      // change background
				      dialog.scaleXField.setBackground(Color.WHITE);
				      dialog.scaleYField.setBackground(Color.WHITE);
				      return;
      }
    }

    // invalid button
    else
    {
      MessageBox.show(new byte[]{});

      return;
    }
  }

} // end of class ZoomListener
