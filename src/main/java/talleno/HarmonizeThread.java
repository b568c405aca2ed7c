/*
 * Runs the library transfer on its own thread, using the paths and options of a LibraryPathPanel.
 * It writes the optional log and reports the result. On success it records the target as the
 * panel's selected file, stores the source path in the config file, and offers to set the symbol
 * directory to the target. On failure it stops after the report.
 */
package talleno;

import java.io.File;
import java.io.FileNotFoundException;

import app.library.AppPaths2;
import app.library.ConfirmDialog;
import app.library.FileUtil;
import app.library.LibraryUtils;
import app.library.MessageBox;
import app.library.TextUtil;

final class HarmonizeThread
  extends Thread
{
  /**
   * Collected transfer log, or null when logging was not chosen; null also selects the shorter
   * result messages.
   */
  private StringBuilder log;
  private LibraryPathPanel panel;
  
  public HarmonizeThread(LibraryPathPanel panel, String name, StringBuilder log)
  {
    super(name);
    this.panel = panel;
    this.log = log;
  }
  
  @Override
  public final void run()
  {
    String source = this.panel.sourceField.getPath();
    String sink = this.panel.targetField.getPath();
    
    // Stops before any transfer, and without any message, when LibraryUtils.shouldTransfer rejects
    // the two fields.
    if (!LibraryUtils.shouldTransfer(this.panel.language, this.panel.sourceField, this.panel.targetField)) {
      return;
    }
    
    boolean succes = LibraryUtils.transferLibraries(source, sink, this.panel.importAllCheckBox.isSelected(), this.panel.statusField, this.log);
    String succesString;
    if (this.log != null)
    {
      // The log goes to a fixed file name under the log directory, so every run targets the same
      // file.
      File f = new File(new StringBuilder(String.valueOf(FileUtil.getLogDirectory().getAbsolutePath())).append(FileUtil.separator).append("log_lib_hamonisation.txt").toString());
      FileUtil.writeText(this.log.toString(), f);
      if (succes)
      {
        succesString = " has been completed successfully.";
      }
      else
      {
        succesString = " has failed.";
      }
      MessageBox.show("The process to create library files at " + sink + succesString + "\nYou can open the logfile at " + f.getAbsolutePath() + "\nby clicking on the open-file-button.");
    }
    else if (succes)
    {
      MessageBox.show("The library files at " + sink + " are created.\nPlease do not forget to change KICAD_SYMBOL_DIR in EEschema, if you have not yet done that.", "process complete");
    }
    else
    {
      MessageBox.show("The process of creating library files was aborted because of an error.\n", "process failed");
    }
    if (succes)
    {
      this.panel.selectedFile = new File(sink);
    }
    else
    {
      return;
    }
    boolean changedConfigFile = false;
    File config = new File(AppPaths2.resolve(AppPaths2.sourceLibraryConfig));
    // A missing config file or a blank stored path is written without asking, and an equal path is
    // left alone. A different path is replaced only when the user picks option 0. If reading
    // fails, the file is not rewritten.
    if (config.isFile())
    {
      try
      {
        String oldPath = TextUtil.readFile(config).trim();
        
        if (!oldPath.contentEquals(source))
        {
          if (TextUtil.isBlank(oldPath))
          {
            changedConfigFile = true;
          }
          else
          {
            int n = ConfirmDialog.confirm("Do you want to overwrite from the old path:\"" + oldPath + "\"\n" + "to the new path:\"" + source + "\"", "do you want to save the source file?");
            changedConfigFile = n == 0;
          }
        }
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      changedConfigFile = true;
    }
    if (changedConfigFile) {
      FileUtil.writeText(source, config, 'n');
    }
    if (ConfirmDialog.confirm(new StringBuilder("it is recommended to set the kicad path of KICAD_SYMBOL_DIR to:\n").append(sink).append("\n").append("Do you want to do so automatically?").toString(), "Automatically set kicad path to library?") == 0)
    {
      boolean[] results = FileUtil.setSymbolDirectory(sink);
      // only the first two results are considered
      for (int i = 0; i < 2; i++)
      {
        if (results[i])
        {
          this.panel.symbolDirSet = true;
          break;
        }
      }
    }
  }
}
