/*
 * Builds the panel where a user picks a positive and a negative node for a new curve. Node choices
 * come from the visible nets and every component pin of the main project, collected into two
 * parallel arrays: names for the combo boxes and pins for the listener, which indexes the pin
 * array with the selected combo index. When no analysis view is active, only the heading, the help
 * button and a prompt label are placed, and the combo boxes are never created.
 */
package talleno;

import java.awt.Font;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import app.library.ActionButton;
import app.library.AppState;
import app.library.Net;
import app.library.GuiSettings;
import app.library.LinkLabel;
import app.library.Pin;
import app.library.SchematicComponent;
import app.library.SchematicPart;
import app.library.SchematicReader;
import app.library.Settings;
import circuit.render.StringTables;

final class CurveSelectionPanel
  extends AbstractSpringPanel
{
  private JLabel positiveLabel;
  private JLabel negativeLabel;
  JComboBox positiveCombo;
  JComboBox negativeCombo;
  private ActionButton helpButton;
  ActionButton addCurveButton;
  private CurveSelectionListener listener = new CurveSelectionListener(this);
  /**
   * Display names for the combo boxes, where element i names the pin at nodes[i].
   */
  private String[] nodeNames;
  /**
   * Pins in the same order as nodeNames, read by the listener through the selected combo index.
   */
  Pin[] nodes;
  
  CurveSelectionPanel(CurvesEditDialog dialog)
  {
    byte lang = Settings.get(GuiSettings.guiLang);
    
    this.positiveLabel = new JLabel(AppState.getActiveView() == null ? "please create an analysis" : "+positive:  ");
    this.negativeLabel = new JLabel(AppState.getActiveView() == null ? " " : "-negative:");
    this.addCurveButton = new ActionButton("add curve");
    this.addCurveButton.setHorizontalAlignment(0);
    this.addCurveButton.setFont(new Font("font", 1, 12));
    LinkLabel.styleAsSecondary(this.addCurveButton);
    this.addCurveButton.addMouseListener(this.listener);
    this.helpButton = new ActionButton(StringTables.decodeText(StringTables.helpText, lang));
    LinkLabel.styleAsSecondary(this.helpButton);
    this.helpButton.addMouseListener(this.listener);
    loadNodes();
    
    Settings.get(GuiSettings.guiLang);
    JLabel label;
    
    // The heading sits at the top-left, and the help button shares its row, 2 pixels to its east.
    SchematicPart.addAnchorTopLeft(label = new JLabel("Curve:"), this, this.layout);
    SchematicPart.addAnchorSameTopBottom(this.helpButton, label, this, this.layout);
    this.layout.putConstraint("West", this.helpButton, 2, "East", label);
    SchematicPart.addAnchorBelow(this.positiveLabel, label, this, this.layout);
    if (AppState.getActiveView() != null)
    {
      this.positiveCombo = new JComboBox(this.nodeNames);
      this.negativeCombo = new JComboBox(this.nodeNames);
      SchematicPart.addAnchorRightOf(this.positiveCombo, this.positiveLabel, this, this.layout);
      SchematicPart.addAnchorRightOfOffset(this.negativeLabel, this.positiveCombo, this, this.layout, 10);
      SchematicPart.addAnchorRightOf(this.negativeCombo, this.negativeLabel, this, this.layout);
      SchematicPart.addAnchorBelow(this.addCurveButton, this.positiveLabel, this, this.layout);
      this.layout.putConstraint("North", this.addCurveButton, 2, "South", this.negativeCombo);
      SchematicPart.anchorRightEdge(this.addCurveButton, this, this.layout, 2);
    }
  }
  
  /**
   * Fills nodeNames and nodes only when a main project exists; otherwise both stay null. Nets come
   * first, one entry per visible net represented by its first node, followed by each pin of each
   * component. For example, two visible nets and one component with three pins give five entries,
   * with the nets at indexes 0 and 1.
   */
  private void loadNodes()
  {
    LinkedList pins = new LinkedList();
    LinkedList labels = new LinkedList();
    if (AppState.getMainProject() != null)
    {
      for (Net net : (LinkedList<Net>) SchematicReader.getNets()) {
        if (!net.isHidden())
        {
          pins.add(SchematicPart.firstNodeOf(net));
          labels.add("" + net.name + "]");
        }
      }
      for (SchematicComponent c : AppState.getMainProject().getComponents())
      {
        for (Pin n : c.getNodes())
        {
          pins.add(n);
          labels.add("" + n.getLabel() + "" + c.getName());
        }
      }
      // Both arrays take the same size because every add to pins is paired with an add to labels,
      // which keeps the index pairing intact.
      this.nodeNames = new String[labels.size()];
      int i = 0;
      for (String name : (LinkedList<String>) labels)
      {
        this.nodeNames[(i++)] = name;
      }
      this.nodes = new Pin[labels.size()];
      int j = 0;
      for (Pin pin : (LinkedList<Pin>) pins)
      {
        this.nodes[(j++)] = pin;
      }
    }
  }
}
