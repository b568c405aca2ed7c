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
  
  private LibraryPathListener(LibraryPathPanel component)
  {
    this.panel = component;
  }
  
  LibraryPathListener(LibraryPathPanel component, byte ignored)
  {
    this(component);
  }
  
  @Override
  public final void mouseClicked(MouseEvent e)
  {
    ActionButton labelComponent = (ActionButton)e.getComponent();
    if (labelComponent == this.panel.browseButton)
    {
      HarmonizeThread[] harmonizeThreads = new HarmonizeThread[1];
      StringBuilder logger = this.panel.firstCheckBox.isSelected() ? new StringBuilder() : null;
      harmonizeThreads[0] = new HarmonizeThread(this.panel, "", logger);
      harmonizeThreads[0].start();
    }
    else if (labelComponent == this.panel.autoSearchButton)
    {
      Container parent = this.panel.autoSearchButton.getParent().getParent();
      ActionButton button = this.panel.autoSearchButton;
      PathSubstringFilter my_filter = new PathSubstringFilter(new String[] { "kicad", "librar" });
      SchematicFileFilter my_chooser_filter = new SchematicFileFilter(new String[] { "", ".lib" });
      
      AutoSearchDialog dialog = new AutoSearchDialog(my_filter, my_chooser_filter);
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
        DialogIcons.centerOn(dialog, button);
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
