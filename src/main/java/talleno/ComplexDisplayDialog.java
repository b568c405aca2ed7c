/*
 * Builds a dialog with three icon combo boxes, one each for the independent value, currents and
 * voltages, and each lists every ComplexPart by name and icon. Each box starts at the part already
 * held in AppState, or at the stored setting when AppState holds none. The widgets are placed with
 * SpringLayout constraints inside the inherited contents and button panels. Both buttons share a
 * DialogButtonListener, which reads the three combo selections when okay is clicked.
 */
package talleno;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

import app.library.ColorModelPreference;
import app.library.AppState;
import app.library.IconComboBox;
import app.library.InfoPanel;
import app.library.LinkLabel;
import app.library.SchematicPart;
import app.library.Settings;

/**
 * Dialog that picks which part of a complex value is shown for the independent value, currents and
 * voltages; okay stores the choice through AppState, cancel discards it.
 */
public final class ComplexDisplayDialog extends ScrollableDialog
{
	/**
	 * Package-private so DialogButtonListener can read each combo's selection when okay is
	 * clicked.
	 */
	IconComboBox		independentCombo;
	IconComboBox		currentsCombo;
	IconComboBox		voltagesCombo;
	JButton				okButton;
	JButton				cancelButton;
	
	public ComplexDisplayDialog()
	{
		setSize(500, 550);
		setTitle("edit complex value display");
		
		// load human readable names and matching icons for all complex parts
		String[] names = new String[ComplexPart.values().length];
		// Names follow the enum order, so a combo index equals the ComplexPart ordinal;
		// ANGLE_DEGREE, for example, becomes "angle degree".
		for (int i=0; i<names.length; i++)
		{
			names[i] = ComplexPart.values()[i].name();
			names[i] = names[i].toLowerCase().replace('_', ' ').trim();
		}
		Icon[] icons = new Icon[names.length];
		for (int i=0; i<icons.length; i++)
		{
			// Icons are matched by ordinal so they line up with the names array; a part not named
			// here keeps a null icon.
			if (i == ComplexPart.AMPLITUDE.ordinal())		icons[i] = LinkLabel.loadIcon("amplitude");
			else if (i == ComplexPart.ANGLE_DEGREE.ordinal())	icons[i] = LinkLabel.loadIcon("complex_degrees");
			else if (i == ComplexPart.ANGLE_RADIAN.ordinal())	icons[i] = LinkLabel.loadIcon("complex_angle");
			else if (i == ComplexPart.IMAGINARY.ordinal())	icons[i] = LinkLabel.loadIcon("complex_imaginary");
			else if (i == ComplexPart.REAL.ordinal())		icons[i] = LinkLabel.loadIcon("complex_real");
		}

		// create and position all widgets
		InfoPanel infoPanel;
		SchematicPart.addAnchorTopLeft(infoPanel = new InfoPanel("<html>complex values are values in AC-type analyses, which describe the rotation of the value."
				+"They contain a real and an imaginary value."+"<br>"
				+"If you do not know what complex values are, we recommend not to change any settings in this window.</html>",
				"<html><u>complex values:</html></u>", (byte) 0), contents, contentLayout);
		
		JLabel independentLabel;
		SchematicPart.addAnchorBelow(independentLabel = new JLabel("independent value"), infoPanel, contents, contentLayout);
		// With no complex parts held in AppState, the saved setting gives the start index;
		// otherwise the ordinal of the current independent part is used.
		int activeIndependentPart = AppState.getComplexParts() == null
				? Settings.get(ColorModelPreference.COMPLEX_INDEPENDENT)
				: AppState.getComplexParts().independent.part.ordinal();
		independentCombo = new IconComboBox(names, icons, activeIndependentPart);
		independentCombo.selectIndex(activeIndependentPart);
		SchematicPart.addAnchorRightOf(independentCombo, independentLabel, contents, contentLayout);
		// Anchoring the right edge 2 pixels from the contents lets the combo stretch with the
		// dialog width.
		SchematicPart.anchorRightEdge(independentCombo, contents, contentLayout, 2);
		
		JLabel currentsLabel = new JLabel("currents");
		contents.add(currentsLabel); contentLayout  .putConstraint(SpringLayout.WEST, currentsLabel, 0, SpringLayout.WEST, independentLabel);
		// The label hangs below the combo rather than below the independent label, so a taller
		// combo can't overlap the next row.
		contentLayout.putConstraint(SpringLayout.NORTH, currentsLabel, 2, SpringLayout.SOUTH, independentCombo);
		
		int activeCurrentPart = AppState.getComplexParts() == null
				? Settings.get(ColorModelPreference.COMPLEX_CURRENT)
				: AppState.getComplexParts().currents.part.ordinal();
		currentsCombo = new IconComboBox(names, icons, activeCurrentPart); contents.add(currentsCombo);
		// Sharing the independent combo's west edge keeps all three combos in one column.
		contentLayout  .putConstraint(SpringLayout.WEST, currentsCombo, 0, SpringLayout.WEST, independentCombo);
		contentLayout.putConstraint(SpringLayout.NORTH, currentsCombo, 2, SpringLayout.SOUTH, independentCombo);
		SchematicPart.anchorRightEdge(currentsCombo, contents, contentLayout, 2);

		JLabel voltagesLabel = new JLabel("voltages"); contents.add(voltagesLabel);
		contentLayout  .putConstraint(SpringLayout.WEST, voltagesLabel, 0, SpringLayout.WEST, currentsLabel);
		contentLayout.putConstraint(SpringLayout.NORTH, voltagesLabel, 2, SpringLayout.SOUTH, currentsCombo);
		int activeVoltagePart = AppState.getComplexParts() == null
				? Settings.get(ColorModelPreference.COMPLEX_VOLTAGE)
				: AppState.getComplexParts().voltages.part.ordinal();
		voltagesCombo = new IconComboBox(names, icons, activeVoltagePart);	contents.add(voltagesCombo);
		contentLayout  .putConstraint(SpringLayout.WEST, voltagesCombo, 0, SpringLayout.WEST, currentsCombo);
		contentLayout.putConstraint(SpringLayout.NORTH, voltagesCombo, 2, SpringLayout.SOUTH, currentsCombo);
		SchematicPart.anchorRightEdge(voltagesCombo, contents, contentLayout, 2);
		
		// load buttons
		DialogButtonListener buttonListener = new DialogButtonListener(this);
		// One listener serves both buttons and tells them apart by the event source.
		okButton = new JButton("okay");			LinkLabel.styleAsPrimary(okButton);		okButton.addMouseListener(buttonListener);
		SchematicPart.addAnchorTopLeft(okButton, buttonPanel, buttonLayout);
		// The bottom of okay sits 2 pixels above the panel bottom, and cancel then aligns its
		// bottom to okay's.
		buttonLayout.putConstraint(SpringLayout.SOUTH, okButton, -2, SpringLayout.SOUTH, buttonPanel);
		cancelButton = new JButton("cancel");	LinkLabel.styleAsSecondary(cancelButton); cancelButton.addMouseListener(buttonListener);
		SchematicPart.addAnchorRightOf(cancelButton, okButton, buttonPanel, buttonLayout);
		buttonLayout.putConstraint(SpringLayout.SOUTH, cancelButton, 0, SpringLayout.SOUTH, okButton);
		
		buttonPanel.setPreferredSize(size);
	}
}
