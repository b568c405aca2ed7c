/*
 * On each change, passes the trimmed text of a CreateVideoDialog's file field to the dialog as a
 * File, and ignores any exception this throws.
 */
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

  OpenFileAction(CreateVideoDialog owner) {
    dialog = owner;
  }
}
