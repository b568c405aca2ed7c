package talleno;

import java.io.File;
import java.io.FileNotFoundException;

import app.library.AppPaths2;
import app.library.ByteWriter;
import app.library.FileUtil;
import app.library.MessageBox;
import app.library.TextUtil;

final class SymbolDirFinder
  extends Thread
{
  private LibraryPathPanel panel;
  
  SymbolDirFinder(LibraryPathPanel dialog)
  {
    this.panel = dialog;
  }
  
  @Override
  public final void run()
  {
    String kicadPath = null;
    try
    {
      String str;
      if (!TextUtil.isBlank(str = TextUtil.readFile(new File(AppPaths2.resolve(AppPaths2.sourceLibraryConfig)))))
      {
        kicadPath = str;
      }
    }
    catch (FileNotFoundException ignored) {}
    if (kicadPath == null)
    {
      String[] paths = FileUtil.findEnvironmentValues("KICAD_SYMBOL_DIR=");
      String singlePath = null;
      int num = 0;
      for (int i = 0; i < paths.length; i++) {
        if (paths[i] != null)
        {
          num++;
          singlePath = paths[i];
        }
      }
      if (num == 0)
      {
        MessageBox.show(new byte[] {}, new byte[] {}, 0);
      }
      else if (num == 1)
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
