package app.library;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

/** takes files dropped on a window; each dropped file is opened as a project. */
public class FileTransferHandler extends TransferHandler {

  public FileTransferHandler() {
    super();
  }

  @Override
  public boolean canImport(TransferSupport support) {
    // Only drags carrying a file list are accepted.
    return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
  }

  @Override
  public boolean importData(TransferSupport support) {
    if (!canImport(support)) return false;
    try {
      // Files are opened one after another. A failure on a later file returns false after earlier
      // ones were already opened.
      for (Object f : (List) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) onFileDropped((File) f);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /** opens the dropped file as the project */
  public void onFileDropped(File file) {
    ProjectController.openProject(file);
  }
}
