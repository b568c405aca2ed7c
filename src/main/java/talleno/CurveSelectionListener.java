/*
 * Handles clicks on the curve panel's buttons. The help button opens the curves help page, and the
 * add-curve button connects the two pins chosen in the positive and negative combo boxes.
 */
package talleno;

import java.awt.event.MouseEvent;

import app.library.ActionButton;
import app.library.FileUtil;
import app.library.AppPaths2;
import app.library.GuiSettings;
import app.library.Pin;
import app.library.SchematicPart;
import app.library.Settings;
import circuit.render.StringTables;

final class CurveSelectionListener
  extends HoverHighlightListener
{
  private CurveSelectionPanel panel;
  
  CurveSelectionListener(CurveSelectionPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void mouseClicked(MouseEvent e)
  {
    ActionButton button = (ActionButton)e.getComponent();
    String text = button.getText();
    byte lang = Settings.get(GuiSettings.guiLang);
    // The help button is recognised by its text in the current GUI language, not by object
    // identity.
    if (text.contentEquals(StringTables.decodeText(StringTables.helpText, lang)))
    {
      FileUtil.openHelp(AppPaths2.docsDir(true) + "curves.html");
    }
    else if (button == this.panel.addCurveButton && this.panel.nodes.length > 0)
    {
      // Combo indexes map straight into nodes because the names and the pins were filled from
      // paired lists in the same order.
      Pin p1 = this.panel.nodes[this.panel.positiveCombo.getSelectedIndex()];
      Pin p2 = this.panel.nodes[this.panel.negativeCombo.getSelectedIndex()];
      SchematicPart.connect(p1, p2);
    }
  }
}
