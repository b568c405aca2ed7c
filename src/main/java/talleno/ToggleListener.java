/*
 * On a click, copies each FrameTextToggle's state from the options dialog into
 * Settings.booleanValues, serializes the settings through a SettingsDialog that is disposed at
 * once, writes them to Settings.settingsPath and redraws the main frame if there is one.
 */
package talleno;

import java.awt.event.MouseEvent;
import java.io.File;

import app.library.AppState;
import app.library.FileUtil;
import app.library.Settings;

/** Saves the options dialog's toggles as the settings they stand for and shows the result. */
final class ToggleListener extends HoverHighlightListener {
  private final OptionsDialog dialog;

  ToggleListener(OptionsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    for(FrameTextToggle type: FrameTextToggle.values())
      Settings.booleanValues[type.preference().ordinal()] = dialog.isToggleOn(type);
    SettingsDialog settings = new SettingsDialog();
    String keyValues = settings.serialize();
    settings.dispose();
    // A null serialization counts as not saved, which shows an empty red status instead of the
    // path on green.
    boolean saved = keyValues != null && FileUtil.writeText(keyValues, new File(Settings.settingsPath), 's');
    dialog.statusField.setText(saved? Settings.settingsPath: "");
    dialog.statusField.setBackground(saved? java.awt.Color.GREEN: java.awt.Color.RED);
    dialog.statusField.setVisible(true);
    if(AppState.mainFrame != null) AppState.mainFrame.refresh();
  }
}
