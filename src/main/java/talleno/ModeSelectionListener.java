/*
 * Keeps a ModePanel's selection in step with clicks on its buttons, and chooses the starting
 * selection when the listener is built.
 */
package talleno;

import app.library.ColorModelPreference;
import app.library.Settings;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public final class ModeSelectionListener implements MouseListener {

  private ModePanel panel;

  @Override
  public final void mousePressed(MouseEvent e) {}

  @Override
  public final void mouseReleased(MouseEvent e) {}

  @Override
  public final void mouseClicked(MouseEvent e) {
    // Buttons are matched by identity, and a click that matches none of them changes nothing.
    for(byte i=0; i < panel.buttons.length; i++)
      if(e.getComponent() == panel.buttons[i])
        {
        panel.setSelected(i);

        }
  }

  @Override
  public final void mouseEntered(MouseEvent e) {}

  @Override
  public final void mouseExited(MouseEvent e) {}


  protected ModeSelectionListener(ModePanel owner) {
    panel = owner;
    // Reuses the previous panel's mode when one exists, and otherwise uses the stored drawing mode
    // setting.
    panel.setSelected(ModePanel.previous == null ? Settings.get(ColorModelPreference.CURRENT_DRAWING_MODE)
        : ModePanel.previous.mode);
  }
}
