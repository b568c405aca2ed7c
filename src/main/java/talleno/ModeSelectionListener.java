package talleno;

import app.library.ColorModelPreference;
import app.library.Settings;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public final class ModeSelectionListener implements MouseListener {

  private ModePanel panel;

  @Override
  public final void mousePressed(MouseEvent point) {}

  @Override
  public final void mouseReleased(MouseEvent point) {}

  @Override
  public final void mouseClicked(MouseEvent point) {
    for(byte width=0; width < panel.buttons.length; width++)
      if(point.getComponent() == panel.buttons[width])
        {
        panel.setSelected(width);

        }
  }

  @Override
  public final void mouseEntered(MouseEvent point) {}

  @Override
  public final void mouseExited(MouseEvent point) {}


  protected ModeSelectionListener(ModePanel mode) {
    panel = mode;
    panel.setSelected(ModePanel.instance == null ? Settings.get(ColorModelPreference.CURRENT_DRAWING_MODE)
        : ModePanel.instance.mode);
  }
}
