package talleno;

import app.library.DocumentChangeListener;
import java.io.File;

final class OpenFileAction extends DocumentChangeListener {

  private CreateVideoDialog dialog;


  @Override
  public final void onChange() {
    File opened = new File(dialog.fileField.getText().trim());
    try
      {
      dialog.setSelectedFile(opened);
      }
    catch(Exception ignore) {}
  }

  private OpenFileAction(CreateVideoDialog owner) {
    dialog = owner;
  }

  OpenFileAction(CreateVideoDialog owner, byte ignored) {
    this(owner);
  }
}
