package talleno;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

import app.library.AppState;
import app.library.GuiSettings;
import app.library.MessageBox;
import app.library.Settings;
import circuit.render.ParameterSettings;

/**
 * Listener for mouse clicks on the "set" and "reset" buttons of a
 * field on a drawing parameters panel.
 */
final class ParamFieldListener implements MouseListener
{

  ParamFieldListener(DrawingParamsDialog dialog, int index)
  {
    this.dialog = dialog;
    this.index = index;
  }

  // for identifying the particular input field
  private final int index;

  // reference to owning dialog
  private DrawingParamsDialog dialog;

  /**
   * On the set button, sets the corresponding parameter to the value
   * currently in the field.
   * On the reset button, resets the field to the default range.
   * @param me Triggered mouse event
   */
  @Override
  public final void mouseClicked(MouseEvent me)
  {
    // getCaption and determine language
    String caption;
    JButton button;

    button = (JButton) me.getComponent();
    caption = button.getText();
    Settings.get(GuiSettings.guiLang);

    if (caption.contentEquals("set"))
    {
      String val = dialog.fields[index].getText();
      AppState.getSettings().edit(index, val);
    }

    // reset button clicked. 
    else if (caption.contentEquals("reset"))
    {
      // value to reset to
      String value = ParameterSettings.getDefaultSetting(index);

      // update input field
      dialog.fields[index].setText(value);

      // update Settings
      AppState.getSettings().edit(index, value);
    }

    else 
    {
      MessageBox.show(caption.concat(" is not defined"),
                      "unknown action");
    }

  } // end of mouseClicked()


  /**
   * Highlights the event origin component.
   * @param me mouse event
   */
  @Override
  public final void mouseEntered(MouseEvent me)
  {
    Component c = me.getComponent();
    HoverHighlightListener.highlight(c);
  }


  /**
   * Removes highlighting from the event origin component.
   * @param me mouse event
   */
  @Override
  public final void mouseExited(MouseEvent me)
  {
    Component c = me.getComponent();
    HoverHighlightListener.unhighlight(c);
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



} // end of class ParamFieldListener
