/*
 * Background thread that fills the library panel's source path. It prefers a non-blank path stored
 * in the source-library config file. Otherwise it scans the environment for symbol-directory
 * entries: it takes the value when exactly one is found, lists them in a message when there are
 * several, and shows an error when there are none. The path is written only if the source field is
 * still blank, so text entered before the thread finishes is kept.
 */
package talleno;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JOptionPane;

import app.library.AppPaths2;
import app.library.ByteWriter;
import app.library.FileUtil;
import app.library.MessageBox;
import app.library.TextUtil;

final class SymbolDirFinder
  extends Thread
{
  private LibraryPathPanel panel;
  
  SymbolDirFinder(LibraryPathPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void run()
  {
    String kicadPath = null;
    try
    {
      String configText;
      if (!TextUtil.isBlank(configText = TextUtil.readFile(new File(AppPaths2.resolve(AppPaths2.sourceLibraryConfig)))))
      {
        kicadPath = configText;
      }
    }
    catch (FileNotFoundException ignored) {}
    if (kicadPath == null)
    {
      String[] paths = FileUtil.findEnvironmentValues("KICAD_SYMBOL_DIR=");
      String singlePath = null;
      int pathCount = 0;
      for (int i = 0; i < paths.length; i++) {
        if (paths[i] != null)
        {
          pathCount++;
          singlePath = paths[i];
        }
      }
      if (pathCount == 0)
      {
        MessageBox.show(new byte[] {}, new byte[] {}, JOptionPane.ERROR_MESSAGE);
      }
      else if (pathCount == 1)
      {
        kicadPath = singlePath;
      }
      else
      {
        ByteWriter bw = new ByteWriter();
        bw.appendLocalized(new byte[][] {{}, {}});
        for (int i = 0; i < paths.length; i++) {
          if (paths[i] != null)
          {
            bw.appendLine("    " + paths[i]);
          }
        }
        MessageBox.show(bw.buffer.toString());
      }
    }
    if ((kicadPath != null) && (TextUtil.isBlank(this.panel.sourceField.getPath()))) {
      this.panel.sourceField.setPath(kicadPath);
    }
  }
}
