package talleno;

import javax.swing.JComponent;
import javax.swing.JLabel;

import app.library.FileFormat;
import app.library.InfoPanel;
import app.library.SchematicPart;

/**
 * Dialog for viewing/changing the paths of external programs.
 */
public final class ConfigDialog extends ScrollableDialog
{

  private String[] formats;

  /**
   * Creates the instance. Sets components of dialog window
   */
  public ConfigDialog()
  {
    // initialize format names (lower-case)
    formats = new String[FileFormat.values().length];

    FileFormat form;
    for (int i = 0; i < formats.length; i++)
    {
      form = FileFormat.values()[i];
      formats[i] = form.name().toLowerCase().trim();
    }

    // initialize the dialog and required components
    String str = "you can set the paths by entering them into the fields and"
            + " then clicking on the save button";
    InfoPanel panel = new InfoPanel(str, "set paths of external programs",
                                (byte) 1);
    JComponent previousComponent = panel;
    JLabel label;
    for (int i = 0; i < formats.length; i++)
    {
      str = formats[i];
      str = str.concat(":");
      label = new JLabel(str);
      SchematicPart.addAnchorBelow(label, previousComponent, contents,
					                             contentLayout);

      // add a path field to the dialog in a new row
      // attach text field to label
			PathSettingField field = new PathSettingField(this, formats[i]);
      field.placeComponents(label);

      // next row is placed below this field
      previousComponent = field.getLabel();
    }
  } // end of ConfigDialog()


} // end of class ConfigDialog
