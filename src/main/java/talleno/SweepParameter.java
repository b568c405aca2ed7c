package talleno;

import java.awt.Color;
import java.util.LinkedList;

import javax.swing.JTextField;

import app.library.Circuit;
import app.library.Net;
import app.library.MessageBox;
import app.library.SchematicComponent;
import app.library.SchematicReader;
import app.library.TextUtil;

/**
 * AC sweep source: rewrites the source's netlist line as "name n1 n2 ac value".
 */
public final class SweepParameter {
	SchematicComponent source;
	String spiceLine;
	
	public SweepParameter(SchematicComponent vsource, final int analysisIndex, final JTextField valueField) {
		String command;
		if ((command = AnalysisDialog.analysisCommands[analysisIndex]).contentEquals(".tran")) {
			throw new IllegalArgumentException();
		}
		if (command.contentEquals(".ac")) {
			String st0;
			// The netlist line needs at least three words, name and two nodes, or the indexing
			// below throws.
			String[] parr = TextUtil.cleanLine(TextUtil.prepareLine(((Circuit) vsource).spiceLine).trim())
					.split(" ");
			st0 = parr[0];
			String n1 = parr[1];
			boolean f1 = false;
			String n2 = parr[2];
			boolean f2 = false;
			for (Net net : (LinkedList<Net>) SchematicReader.getNets()) {
				if (net.name.contentEquals(n1)) {
					f1 = true;
				}
				if (net.name.contentEquals(n2)) {
					f2 = true;
				}
				if (f1 && f2) {
					break;
				}
			}
			// The line is built only when both nodes exist among the schematic nets; otherwise
			// spiceLine stays null.
			if (f1 && f2) {
				String st1 = TextUtil.cleanValue(valueField.getText());
				valueField.setBackground(Color.WHITE);
				// Integers are kept as written, other numbers pass through float parsing; anything
				// else turns the field red and uses amplitude 1.
				try {
					int i = Integer.parseInt(st1);
					st1 = String.valueOf(i);
				}
				catch (NumberFormatException ex) {
	
					try {
						float x = Float.parseFloat(st1);
						st1 = String.valueOf(x);
					}
					catch (NumberFormatException ex2) {
						valueField.setBackground(Color.RED);
						st1 = "1";
					}
				}
				spiceLine = st0 + " " + n1 + " " + n2 + " ac " + st1;
				System.out.println(spiceLine);
			}
			else {
				MessageBox.show("warning: nodes not found", "Warning", 2);
			}
			// The source is stored even when the nodes were not found, so indexOfComponent still
			// matches it.
			this.source = vsource;
		}
		else {
			throw new IllegalArgumentException();
		}
	}
}
