package talleno;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** closing a file chooser with the window's X chooses nothing. */
final class ChooserCloseListener extends WindowAdapter {
  private final FileChooserDialog dialog;

  ChooserCloseListener(FileChooserDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    // Clearing the choice makes closing the window read as choosing no file.
    dialog.selectedFile = null;
  }
}
