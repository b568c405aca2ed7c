/*
 * Handles the library panel's buttons. Start launches a HarmonizeThread, and auto search opens a
 * search dialog filtered by path substrings and file extensions, whose non-blank result becomes
 * the source path. Any other button shows a message box.
 */
package talleno;

import java.awt.Container;
import java.awt.event.MouseEvent;

import app.library.ActionButton;
import app.library.AppState;
import app.library.MessageBox;
import app.library.PathSubstringFilter;
import app.library.SchematicFileFilter;
import app.library.TextUtil;

final class LibraryPathListener
  extends HoverHighlightListener
{
  private LibraryPathPanel panel;
  
  LibraryPathListener(LibraryPathPanel component)
  {
    this.panel = component;
  }
  
  @Override
  public final void mouseClicked(MouseEvent e)
  {
    ActionButton source = (ActionButton)e.getComponent();
    if (source == this.panel.startButton)
    {
      // A null builder tells HarmonizeThread to skip the log file and use its shorter messages.
      StringBuilder logger = this.panel.logCheckBox.isSelected() ? new StringBuilder() : null;
      new HarmonizeThread(this.panel, "", logger).start();
    }
    else if (source == this.panel.autoSearchButton)
    {
      // The dialog is centred on the button's grandparent when there is one, otherwise on the main
      // frame, and failing both on the button itself.
      Container parent = this.panel.autoSearchButton.getParent().getParent();
      PathSubstringFilter pathFilter = new PathSubstringFilter(new String[] { "kicad", "librar" });
      SchematicFileFilter fileFilter = new SchematicFileFilter(new String[] { "", ".lib" });
      
      AutoSearchDialog dialog = new AutoSearchDialog(pathFilter, fileFilter);
      dialog.setTitle("where is the KiCad Component library?");
      if (parent != null)
      {
        DialogIcons.centerOn(dialog, parent);
      }
      else if (AppState.mainFrame != null)
      {
        DialogIcons.centerOn(dialog, AppState.mainFrame);
      }
      else
      {
        DialogIcons.centerOn(dialog, this.panel.autoSearchButton);
      }
      dialog.setVisible(true);
      String src;
      if (!TextUtil.isBlank(src = dialog.getText()))
      {
        this.panel.sourceField.setPath(src);
      }
    }
    else
    {
      MessageBox.show(new byte[0]);
    }
  }
}
