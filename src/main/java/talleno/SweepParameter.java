/*
 * Builds the SPICE source line for an AC sweep from a circuit's own spice line. It takes the name
 * and two node names from the first three words, checks that both nodes exist among the schematic
 * nets, and appends "ac" with the amplitude typed in the value field. Only the .ac index is
 * accepted; .tran or any other index throws.
 */
package talleno;

import java.awt.Color;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import app.library.Circuit;
import app.library.Net;
import app.library.MessageBox;
import app.library.SchematicComponent;
import app.library.SchematicReader;
import app.library.TextUtil;

public final class SweepParameter {
	SchematicComponent source;
	String spiceLine;
	
	public SweepParameter(SchematicComponent vsource, final int analysisIndex, final JTextField valueField) {
		String command;
		if ((command = AnalysisDialog.analysisCommands[analysisIndex]).contentEquals(".tran")) {
			throw new IllegalArgumentException();
		}
		if (command.contentEquals(".ac")) {
			String name;
			// The source is cast to Circuit to read its spice line, and the line must have at
			// least three words.
			String[] words = TextUtil.cleanLine(TextUtil.prepareLine(((Circuit) vsource).spiceLine).trim())
					.split(" ");
			name = words[0];
			String n1 = words[1];
			boolean found1 = false;
			String n2 = words[2];
			boolean found2 = false;
			for (Net net : SchematicReader.getNets()) {
				if (net.name.contentEquals(n1)) {
					found1 = true;
				}
				if (net.name.contentEquals(n2)) {
					found2 = true;
				}
				if (found1 && found2) {
					break;
				}
			}
			if (found1 && found2) {
				String amplitude = TextUtil.cleanValue(valueField.getText());
				valueField.setBackground(Color.WHITE);
				try {
					// An integer text is kept as an integer, else a float is tried. For example, a
					// cleaned "2.50" becomes "2.5", while unparsable text turns the field red and
					// falls back to amplitude 1.
					int i = Integer.parseInt(amplitude);
					amplitude = String.valueOf(i);
				}
				catch (NumberFormatException ex) {
	
					try {
						float x = Float.parseFloat(amplitude);
						amplitude = String.valueOf(x);
					}
					catch (NumberFormatException ex2) {
						valueField.setBackground(Color.RED);
						amplitude = "1";
					}
				}
				// For example, "V1 a b ..." with amplitude 2 gives "V1 a b ac 2".
				spiceLine = name + " " + n1 + " " + n2 + " ac " + amplitude;
				System.out.println(spiceLine);
			}
			else {
				MessageBox.show("warning: nodes not found", "Warning", JOptionPane.WARNING_MESSAGE);
			}
			// The source is set even when the nodes were not found, in which case spiceLine stays
			// null.
			this.source = vsource;
		}
		else {
			throw new IllegalArgumentException();
		}
	}
}
