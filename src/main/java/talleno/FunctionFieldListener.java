package talleno;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

import app.library.GuiSettings;
import app.library.MessageBox;
import app.library.ProjectController;
import app.library.Settings;
import circuit.render.ColorScheme;
import circuit.render.ParameterKind;
import circuit.render.ParameterSettings;

/**
 * Listener for mouse clicks on the "set" and "reset" buttons of a
 * field on a drawing function panel.
 */
final class FunctionFieldListener
                                  implements MouseListener
{

  FunctionFieldListener(FunctionDialog dialog)
  {
    this.dialog = dialog;
  }

  private FunctionDialog dialog;  // back-reference to dialog

  /**
   * On the set button, sets the local curve to the value
   * currently in the field. On the reset button, resets the field to
   * the default range.
   * @param me Triggered mouse event
   */
  @Override
  public final void mouseClicked(MouseEvent me)
  {
    // getCaption
    JButton button = (JButton) me.getComponent();
    String s = button.getText();

    // determine language
    Settings.get(GuiSettings.guiLang);

    // set button clicked
    if (s.contentEquals("set"))
    {
      // create curve if missing
      if (dialog.net.curve == null)
      {
        dialog.net.curve = new CurveFunction();
      }

      s = dialog.fields[0].getText();
      // a new curve whose text is refused is not kept
      if (!dialog.net.curve.setFromText(s, null, true) && dialog.net.curve.params == null)
        dialog.net.curve = null;
    }

    // reset button clicked
    else if (s.contentEquals("reset"))
    {
      s = ParameterSettings.getDefaultSetting(ParameterKind.V_AQUEDUCT_HEIGHT);
      dialog.fields[0].setText(s);
      dialog.net.curve = null;
      ProjectController.renderBackground(ColorScheme.frameColor());
    }

    // unknown action
    else
    {
      MessageBox.show("action not defined for " + s, "unknown action");
      return;
    }
  } // end of mouseClicked()


  /**
   * Highlights the event origin component.
   * @param me mouse event
   */
  @Override
  public final void mouseEntered(MouseEvent me)
  {
    HoverHighlightListener.highlight(me.getComponent());
  }


  /**
   * Removes highlighting from the event origin component.
   * @param me mouse event
   */
  @Override
  public final void mouseExited(MouseEvent me)
  {
    HoverHighlightListener.unhighlight(me.getComponent());
  }


  // EMPTY METHODS------------------------------------------------::
  @Override
  public final void mousePressed(MouseEvent me)
  {
  }

  @Override
  public final void mouseReleased(MouseEvent me)
  {
  }



} // end of class FunctionFieldListener
