package talleno;

import java.io.File;

import app.library.AppPaths2;
import app.library.EditableField;
import app.library.FileUtil;

/**
 * Text field for editing and storing the path for an external program.
 */
final class PathSettingField extends EditableField
{

  // FIELDS----------------------------------------------::
  private final String format;


  // PUBLIC METHODS-------------------------------------------::
  public final boolean isEditable() 
  {
    return (true);
  }

  public final boolean isReadOnly()
  {
    return (false);
  }

  /**
   * Sets parameters for the field.
   */
  public PathSettingField(ConfigDialog dlg, String format)
  {
    super("", dlg.contents, dlg.contentLayout);
    this.format = format;
    setPath(null);   // initialize the field value
  }

  /**
   * Stores a path value in a text file named after the program.
   */
  public final void save(String value)
  {
    String dir = AppPaths2.getDirectory(true);
    
    File file = new File(dir, new StringBuilder(format).append(".txt").toString());
    FileUtil.writeText(value, file);
  }



} // end of class PathSettingField
