package talleno;

import java.awt.event.MouseEvent;

import javax.swing.JButton;

import app.library.FileUtil;
import app.library.GuiSettings;
import app.library.MessageBox;
import app.library.Settings;

/**
 * Listener for mouse clicks on the "close" button of a
 * dialog or on the help button.
 */
public final class CloseHelpListener extends HoverHighlightListener
{

	  /**
	   * Creates the instance.
	   * @param dialog Dialog
	   */
  protected CloseHelpListener(BaseDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  // FIELDS-----------------------------------::
  private BaseDialog dialog;


  // PUBLIC METHODS-----------------------------------::
  /**
   * Dispose if close button, start help if help button.
   */
  @Override
  public final void mouseClicked(MouseEvent me)
  {
    // getCaption
    String caption = ((JButton) me.getComponent()).getText();
    
    // determine language
    Settings.get(GuiSettings.guiLang);
    
    if (caption.contentEquals("close"))
	    {
	      dialog.dispose();
	    }
	    else if (caption.contentEquals("help"))
	    {
	      FileUtil.openHelp("drawing_functions.html");
	    } 
      else 
      {
        MessageBox.show(caption.concat(" is not defined"),
                        "unknown action");
      }
  } // end of mouseClicked()


} // end of class CloseHelpListener
