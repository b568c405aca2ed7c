package app.library;

import talleno.FileChooserDialog;

/** A file chooser for opening one file, starting in the user's home folder. */
public final class DefaultFileChooser extends FileChooserDialog {

  public DefaultFileChooser() {
    super(null, null, (byte) 2, (byte) 0);
  }

  /** @return the folder a chooser for this kind of file starts in: the video folder (4), else the project folder */
  public static String getDirectory(byte type) {
    // Only type 4 differs; every other value, unknown ones too, gives the project folder.
    return type == 4 ? Settings.get(TextPreference.VIDEO_DIR) : AppPaths.projectDir;
  }
}
