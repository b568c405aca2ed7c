/*
 * A combo box of sweep source names whose entries array holds the matching schematic component at
 * the same index; lists of different lengths are rejected.
 */
package talleno;

import javax.swing.JComboBox;

import app.library.SchematicComponent;

public final class SweepCombo extends JComboBox {
	SchematicComponent[] entries;
	
	public SweepCombo(String[] names, SchematicComponent[] sourceList) {
		super(names);
		if (names.length != sourceList.length) { throw new IllegalArgumentException("lengthA=" + names.length + "  lengthB=" + sourceList.length); }
		entries = sourceList;
	}
}
