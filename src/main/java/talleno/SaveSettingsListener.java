/*
 * Saves the settings dialog on a click: its serialized text is written to the settings file. On
 * success a message is shown, Settings.save() runs and the background is redrawn in the frame
 * color, while a failed write shows a message instead.
 */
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
  public final void mouseClicked(final MouseEvent event) {
    String keyValues = dialog.serialize();
    // Null means serialize has already shown an error for a bad value, so nothing is written and
    // no second message appears.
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
  public final void mouseEntered(MouseEvent event) {
    HoverHighlightListener.highlight(event.getComponent());
  }

  @Override
  public final void mouseExited(MouseEvent event) {
    HoverHighlightListener.unhighlight(event.getComponent());
  }

  @Override
  public final void mousePressed(MouseEvent event) {}

  @Override
  public final void mouseReleased(MouseEvent event) {}


  SaveSettingsListener(SettingsDialog dialog) {
    this.dialog = dialog;
  }
}
