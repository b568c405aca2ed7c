package talleno;

import app.library.FileUtil;
import app.library.MessageBox;
import app.library.ProjectController;
import app.library.Settings;
import circuit.render.ColorScheme;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

final class SaveSettingsListener implements MouseListener {
  private SettingsDialog dialog;


  @Override
  public final void mouseClicked(final MouseEvent point) {
    String keyValues = dialog.serialize();
    if(keyValues != null)
      if(FileUtil.writeText(keyValues, new File(Settings.settingsPath), 's'))
        {
        MessageBox.show(new byte[]{});
        Settings.save();
        ProjectController.renderBackground(ColorScheme.frameColor());
        }
      else
        MessageBox.show(new byte[]{});
  }

  @Override
  public final void mouseEntered(MouseEvent point) {
    HoverHighlightListener.highlight(point.getComponent());
  }

  @Override
  public final void mouseExited(MouseEvent point) {
    HoverHighlightListener.unhighlight(point.getComponent());
  }

  @Override
  public final void mousePressed(MouseEvent point) {}

  @Override
  public final void mouseReleased(MouseEvent point) {}


  private SaveSettingsListener(SettingsDialog old) {
    dialog = old;
  }

  SaveSettingsListener(SettingsDialog old, byte ignored) {
    this(old);
  }
}
