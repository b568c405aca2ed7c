/*
 * Lays out the parameter controls of an AnalysisDialog and stores each new control in the dialog's
 * own fields, where the dialog reads them. buildContents chooses the layout from the type combo's
 * index. A .tran analysis gets start, step and stop. Other types get start, points and stop, and
 * types flagged in sweepFlags also get a scale combo and an AC source combo. Edits reach the
 * dialog through listeners attached to the fields.
 */
package talleno;

import java.awt.Component;
import java.util.LinkedList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import app.library.AppState;
import app.library.Circuit;
import app.library.SchematicComponent;
import app.library.SchematicPart;

/**
 * The analysis parameters of an AnalysisDialog for its selected type: start, step and stop fields,
 * the scale and sweep-source combos for .ac, the ".options interp" box and the command line.
 */
final class ParamPanel extends JPanel {
  private final AnalysisDialog dialog;
  private final SpringLayout layout = new SpringLayout();

  /**
   * The byte argument is not read; the panel keeps only its owner and its layout.
   */
  ParamPanel(AnalysisDialog owner, byte ignored) {
    dialog = owner;
    setLayout(layout);
  }

  /** (Re)creates the fields of the dialog for the analysis selected in its type combo. */
  void buildContents() {
    // One index selects from analysisCommands, sweepFlags, secondarySweepFlags and enabledFlags,
    // so these arrays must follow the type combo's order.
    int type = dialog.typeCombo.getSelectedIndex();
    boolean tran = AnalysisDialog.analysisCommands[type].contentEquals(".tran");
    dialog.clearSweep();
    // Only a transient analysis collects the analyses, and it does so before the remembered start,
    // step and stop values are read below.
    if (tran) AnalysisDialog.collectAnalyses();
    dialog.titleLabel = new JLabel(dialog.fillPlaceholders("VAR in UNIT (SMBL):"));
    add(dialog.titleLabel);
    SchematicPart.anchorTopLeftOffset(dialog.titleLabel, this, layout, 2);
    // Example: with no remembered values a transient analysis shows 0, 1m and 100m. Every other
    // type starts at 1, 10 and 1Meg whatever was remembered.
    String[] values = tran ? new String[] {value(AnalysisDialog.startValue, "0"),
        value(AnalysisDialog.stepValue, "1m"), value(AnalysisDialog.stopValue, "100m")}
        : new String[] {"1", "10", "1Meg"};
    JTextField[] fields = new JTextField[3];
    String[] names = {"start", tran ? "step" : "points", "stop"};
    AnalysisDocumentListener commandUpdater = new AnalysisDocumentListener(dialog);
    Component left = dialog.titleLabel;
    // Each label is anchored right of the previous field, so the three label and field pairs form
    // one row after the title.
    for (int i = 0; i < 3; i++) {
      JLabel label = new JLabel(names[i]);
      add(label);
      SchematicPart.anchorRightOf(label, left, layout, 8);
      fields[i] = new JTextField(values[i], 6);
      add(fields[i]);
      SchematicPart.anchorRightOf(fields[i], label, layout, 2);
      left = fields[i];
    }
    dialog.startField = fields[0];
    dialog.stepField = fields[1];
    dialog.stopField = fields[2];
    dialog.scaleCombo = new JComboBox(new String[] {"decade", "octave", "linear"});
    // Borrowing the type combo's first listener makes a scale or source change run the same
    // handler as a type change, so the type combo needs at least one listener by now.
    dialog.scaleCombo.addActionListener(dialog.typeCombo.getActionListeners()[0]);
    dialog.valueField = new JTextField("1", 4);
    dialog.valueField.getDocument().addDocumentListener(new RefreshDocumentListener(dialog));
    LinkedList<SchematicComponent> sources = new LinkedList<SchematicComponent>();
    LinkedList<String> sourceNames = new LinkedList<String>();
    // A source is any part whose trimmed SPICE line starts with v or i in either case, and its
    // name is the line's first word. For example, "V1 node_1 0 DC 5" is listed as V1. Both lists
    // grow together, so each name sits at the same index as its part.
    for (Object c : AppState.getMainProject().getComponents()) {
      String line = ((Circuit) c).spiceLine;
      if (line != null && line.trim().toLowerCase().matches("[vi].*")) {
        sources.add((SchematicComponent) c);
        sourceNames.add(line.trim().split("\\s+")[0]);
      }
    }
    // The combos and the amplitude field are built for every type, but they join the panel only
    // when the flags below allow it.
    dialog.sweepCombo = new SweepCombo(sourceNames.toArray(new String[0]), sources.toArray(new SchematicComponent[0]));
    dialog.sweepCombo.addActionListener(dialog.typeCombo.getActionListeners()[0]);
    if (AnalysisDialog.sweepFlags[type]) {
      add(dialog.scaleCombo);
      SchematicPart.anchorRightOf(dialog.scaleCombo, left, layout, 8);
      dialog.hintLabel = new JLabel("ac source:");
      add(dialog.hintLabel);
      SchematicPart.anchorBelow(dialog.hintLabel, dialog.titleLabel, layout, 8);
      add(dialog.sweepCombo);
      SchematicPart.anchorRightOf(dialog.sweepCombo, dialog.hintLabel, layout, 4);
      left = dialog.sweepCombo;
      if (AnalysisDialog.secondarySweepFlags[type]) {
        JLabel amplitude = new JLabel("amplitude");
        add(amplitude);
        SchematicPart.anchorRightOf(amplitude, left, layout, 8);
        add(dialog.valueField);
        SchematicPart.anchorRightOf(dialog.valueField, amplitude, layout, 2);
        left = dialog.valueField;
      }
    }
    dialog.checkBox = new JCheckBox(".options interp", true);
    add(dialog.checkBox);
    // With the sweep row shown, the box ends that row; otherwise it takes the row under the title.
    if (AnalysisDialog.sweepFlags[type]) SchematicPart.anchorRightOf(dialog.checkBox, left, layout, 8);
    else SchematicPart.anchorBelow(dialog.checkBox, dialog.titleLabel, layout, 8);
    dialog.commandField = new JTextField(30);
    add(dialog.commandField);
    SchematicPart.anchorRightOf(dialog.commandField, dialog.checkBox, layout, 8);
    // Pinned on both sides, the command field widens and narrows with the panel.
    SchematicPart.anchorRightEdge(dialog.commandField, this, layout, 2);
    dialog.updateCommandField();
    // The listeners are added only after the first fill, so later edits to start, step or stop are
    // what update the command.
    for (JTextField f : fields) f.getDocument().addDocumentListener(commandUpdater);
    dialog.commandField.setEnabled(AnalysisDialog.enabledFlags[type]);
  }

  /**
   * Null means no value was remembered, so the default is shown instead.
   */
  private static String value(String given, String fallback) {
    return given == null ? fallback : given;
  }
}
