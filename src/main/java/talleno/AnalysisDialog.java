/*
 * Builds a Swing panel for choosing a SPICE-style analysis (.tran or .ac), its parameters, a sweep
 * source and optional raw and netlist file paths, and turns the choices into one command line.
 * Parallel static arrays, indexed by the type combo's selected index, supply the command words,
 * domain and unit names, sweep flags and argument limits. The constructor wires
 * AnalysisActionListener and FileChooserMouseListener to the controls. updateCommandField
 * regenerates the line from the start, step and stop fields, and isValidAnalysisText checks it
 * before a simulation starts. collectAnalyses scans project circuits for analysis definitions and
 * fills the shared static start, stop and step values.
 */
package talleno;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.library.ActionButton;
import app.library.Circuit;
import app.library.InfoPanel;
import app.library.LinkLabel;
import app.library.MessageBox;
import app.library.PathTextField;
import app.library.ProjectController;
import app.library.QuantityNames;
import app.library.SchematicPart;
import app.library.TextUtil;

public final class AnalysisDialog extends ModePanel {
	/**
	 * Every per-analysis array here is read by the type combo's selected index, so all entries
	 * must stay in the same order: index 0 is .tran (time, seconds, s) and index 1 is .ac
	 * (frequency, hertz, Hz).
	 */
	public static final String[] analysisCommands = new String[] {".tran", ".ac"};
	static String[] domainNames = new String[] {"time", "frequency"};
	static String[] unitNames = new String[] {"seconds", "hertz"};
	static String[] unitSymbols = new String[] {"s", "Hz"};
	public static final boolean[] enabledFlags = {true, true};
	/**
	 * Only .ac has its sweep flag set. refreshSweep relies on this because SweepParameter throws
	 * for .tran.
	 */
	public static final boolean[] sweepFlags = {false, true};
	public static final boolean[] secondarySweepFlags = {false, true};
	/**
	 * Limits count the command word too, so the number of plain values allowed is one less: 2 to 5
	 * for .tran, 4 to 98 for .ac.
	 */
	static byte[] minArguments = {3, 5};
	static byte[] maxArguments = {6, 99};
	
	/**
	 * Raw list of SweepParameter. It is null whenever the selected analysis has no sweep;
	 * otherwise refreshSweep replaces it with a one-entry list.
	 */
	LinkedList sweepParams = null;
	ParamPanel paramPanel;
	public JTextField startField;
	public JTextField stepField;
	public JTextField stopField;
	public JTextField commandField;
	public JTextField valueField;
	/**
	 * Static, so values parsed by collectAnalyses are shared by every dialog and persist between
	 * calls. A definition that omits a key keeps the value from an earlier circuit.
	 */
	static String startValue;
	static String stepValue;
	static String stopValue;
	public JComboBox typeCombo;
	public JComboBox scaleCombo;
	JCheckBox checkBox;
	JButton actionButton;
	JLabel titleLabel;
	JLabel hintLabel;
	public SweepCombo sweepCombo;
	public File netlistFile;
	public File rawFile;
	public JTextField netlistPathField;
	public JTextField rawPathField;
	
	public AnalysisDialog() {
		setSize(new Dimension(696, 464));
		// The panel is passed as both owner and dialog, so the listener's combo checks and its
		// dispose calls all refer to this panel.
		AnalysisActionListener dialogListener = new AnalysisActionListener(this, this);
		FileChooserMouseListener fileListener = new FileChooserMouseListener(this);
		final String infoText = LocalizedTexts.localizeAll(DialogStrings.independentParameterInfo);
		InfoPanel infoPanel;
		SchematicPart.addAnchorTopLeft(infoPanel = new InfoPanel(infoText, "<html><u>independent parameter</u></html>", (byte) 0), this.contentPanel, this.springLayout);
		this.contentPanel.add(infoPanel);
		typeCombo = new JComboBox(domainNames);
		SchematicPart.addAnchorRightOf(typeCombo, infoPanel, this.contentPanel, this.springLayout);
		// Ties the bottom edges of the combo and the info panel so the selector sits level with
		// its label.
		this.springLayout.putConstraint("South", typeCombo, 0, "South", infoPanel);
		typeCombo.addActionListener(dialogListener);
		JComponent lowest;
		paramPanel = new ParamPanel(this, (byte) 0);
		paramPanel.setPreferredSize(new Dimension(680, 80));
		paramPanel.buildContents();
		paramPanel.setVisible(true);
		SchematicPart.addAnchorBelow(paramPanel, infoPanel, this.contentPanel, this.springLayout);
		SchematicPart.anchorRightEdge(paramPanel, this.contentPanel, this.springLayout, 2);
		lowest = this.anchorFor(paramPanel);
		JLabel fileSettingsLabel = new JLabel("<html><u>File-Settings:</u> (optional)</html>");
		this.contentPanel.add(fileSettingsLabel);
		SchematicPart.anchorBelow(fileSettingsLabel, lowest, this.springLayout, 10);
		ActionButton rawFileButton;
		(rawFileButton = new ActionButton("set raw-file")).setHorizontalAlignment(SwingConstants.CENTER);
		LinkLabel.styleAsSecondary(rawFileButton);
		rawFileButton.setPreferredSize(fieldSize);
		// The shared file listener tells the buttons apart by their text, so these labels must
		// match the strings it compares against.
		rawFileButton.addMouseListener(fileListener);
		this.contentPanel.add(rawFileButton);
		SchematicPart.anchorBelow(rawFileButton, fileSettingsLabel, this.springLayout, 2);
		this.rawPathField = new PathTextField("(default path)", false);
		this.rawPathField.setPreferredSize(fieldSize);
		this.rawPathField.setBackground(Color.lightGray);
		// Not focusable, so the path changes only through the file buttons.
		this.rawPathField.setFocusable(false);
		this.contentPanel.add(this.rawPathField);
		SchematicPart.anchorRightOf(this.rawPathField, rawFileButton, this.springLayout, 2);
		// Pinning the east edge to the horizontal centre splits the row: raw-file controls take
		// the left half and netlist controls the right half.
		this.springLayout.putConstraint("East", this.rawPathField, 2, "HorizontalCenter", this.contentPanel);
		ActionButton netlistButton;
		(netlistButton = new ActionButton("set netlist")).setHorizontalAlignment(SwingConstants.CENTER);
		LinkLabel.styleAsSecondary(netlistButton);
		netlistButton.setPreferredSize(fieldSize);
		netlistButton.addMouseListener(fileListener);
		this.contentPanel.add(netlistButton);
		SchematicPart.anchorRightOf(netlistButton, this.rawPathField, this.springLayout, 4);
		this.netlistPathField = new PathTextField("(default path)", false);
		this.netlistPathField.setBackground(Color.lightGray);
		this.netlistPathField.setFocusable(false);
		this.netlistPathField.setPreferredSize(fieldSize);
		this.contentPanel.add(this.netlistPathField);
		SchematicPart.anchorRightOf(this.netlistPathField, netlistButton, this.springLayout, 2);
		SchematicPart.anchorRightEdge(this.netlistPathField, this.contentPanel, this.springLayout, 2);
		addDialogButtons(dialogListener);
	}

	/**
	 * Returns each project circuit whose analysis definition begins with a known command word. A
	 * circuit is added even when a bracket warning was shown. For .tran, the key=value arguments
	 * inside the brackets set the shared start, stop and step values.
	 */
	public static LinkedList collectAnalyses() {
		String definition;
		LinkedList analyses = new LinkedList();
		Iterator<Circuit> circuitList = ((LinkedList<Circuit>) ProjectController.getProjectComponents()).iterator();
		while (circuitList.hasNext()) {
			Circuit circuit = circuitList.next();
			if (circuit.analysisDefinition != null) {
				if (!TextUtil.isBlank(circuit.analysisDefinition)) {
					// After the replacements, ".tran(start=0)" reads ".tran (start=0 )", so the
					// first space-separated word is the command alone.
					definition = TextUtil.cleanLine(circuit.analysisDefinition.replace("(", " (").replace(")", " )"));
					definition = definition.trim();
					String[] words = definition.split(" ");
					for (int idx = 0; idx < analysisCommands.length; idx++) {
						String cmdType = analysisCommands[idx];
						if (words.length > 0) {
							if (words[0].toLowerCase().contentEquals(cmdType)) {
								// Warns unless the first ')' is the last character and the first
								// '(' comes after the command word. A missing ')' gives -1, which
								// also fails the first test.
								if ((definition.indexOf(')') != definition.length() - 1) || (definition.indexOf('(') < cmdType.length())) {
									MessageBox.show(
											"Definition of analysis component needs one pair of brackets \"(\" and \")\" for arguments.\n"
											+ "The following text from component " + circuit.displayName() + " misses these:\n"
											+ circuit.analysisDefinition, "Please correct the library", JOptionPane.WARNING_MESSAGE);
								}
								analyses.add(circuit);
								String arguments = TextUtil.between("(", ")", new String[] {definition});
								// Arguments may be separated by commas, semicolons or runs of
								// both.
								String[] parts = arguments.split("[;,]+"); // Splits by , ;
								if (cmdType.contentEquals(".tran")) {
									for (int partIdx = 0; partIdx < parts.length; ++partIdx) {
										String part = parts[partIdx];
										String[] keyValue = part.split("=");
										if (keyValue.length == 2) {
											Integer number = null;
											// Both halves are tried as the key, so "start=0" and
											// "0=start" are read alike.
											for (int keyIdx = 0; keyIdx <= 1; ++keyIdx) {
												String key;
												if ((key = keyValue[keyIdx].toLowerCase()).contentEquals("start")) {
													startValue = TextUtil.cleanValue(keyValue[1 - keyIdx]);
												}
												else if (key.contentEquals("end")) {
													stopValue = TextUtil.cleanValue(keyValue[1 - keyIdx]);
												}
												else if (key.contentEquals("number")) {
													try {
														number = Integer.parseInt(keyValue[1 - keyIdx].trim());
													}
													catch (Exception ex) {
														MessageBox.show("analysis parameter for number of analysis points must be an integer number.\n"
																+ "But \"" + keyValue[1 - keyIdx].trim() + "\" is not."
																+ "See at the following line from " + circuit.displayName() + ":\n"
																+ circuit.analysisDefinition);
													}
												}
												// number is local to one part, so the step is
												// computed only while the number part is handled,
												// and only from a start and end already known. For
												// example, start=0, end=1m and number=100 give
												// (0.001-0)/100 = 1.0E-5. When stop is not above
												// start, the previous step is kept.
												if ((number != null) && (startValue != null) && (stopValue != null)) {
													try {
														final double start = QuantityNames.parseValue(startValue);
														final double stop = QuantityNames.parseValue(stopValue);
														if (stop > start) {
															double step = (stop - start) / number;
															stepValue = Double.toString(step);
														}
													}
													catch (Exception ex2) {
														// A value that QuantityNames cannot parse only
														// prints a stack trace, and the step stays as it
														// was.
														ex2.printStackTrace();
													}
												}
											}
										}
										else {
											MessageBox.show("analysis parameter must be written with one equal sign.\n"
													+ "please correct the following line from component " + circuit.displayName() + ":\n"
													+ "\n" + circuit.analysisDefinition,
													"Please correct the library", JOptionPane.WARNING_MESSAGE);
										}
									}
								}
								else if (!cmdType.contentEquals(".ac")) {
									MessageBox.show(
											"Component " + circuit
													+ " declares an unknown analysis type:\n\n" + definition,
											"Please correct the library", JOptionPane.WARNING_MESSAGE);
								}
							}
						}
					}
				}
			}
		}
		return analyses;
	}

	/**
	 * Builds ".tran step stop [start]". The start is left out only when its text is exactly "0":
	 * start 0, step 1u and stop 1m give ".tran 1u 1m", while a start of "0.0" would still be
	 * appended.
	 */
	public final String buildAnalysisLine() {
		String command;
		final int typeIndex = typeCombo.getSelectedIndex();
		if ((command = analysisCommands[typeIndex]).contentEquals(".tran")) {
			String retStr = ".tran " + TextUtil.cleanValue(stepField.getText()) + " "
					+ TextUtil.cleanValue(stopField.getText());
			if (!startField.getText().contentEquals("0")) {
				retStr += " " + TextUtil.cleanValue(startField.getText());
			}
			return retStr;
		}
		if (command.contentEquals(".ac")) {
			String scale = (String) scaleCombo.getSelectedItem();
			// .ac uses the first three characters of the selected scale name, then the step field
			// as the point count, then start and stop.
			return ".ac " + scale.substring(0, 3) + " " + TextUtil.cleanValue(stepField.getText())
					+ " " + TextUtil.cleanValue(startField.getText()) + " " + TextUtil.cleanValue(stopField.getText());
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Reverses buildAnalysisLine by reading the command field. For .tran it returns start, step
	 * and stop, with start "0" when only three words exist: ".tran 1u 1m 5u" gives ["5u", "1u",
	 * "1m"]. For .ac it returns start, points, stop and scale from ".ac scale points start stop".
	 * Fewer words than these positions throw ArrayIndexOutOfBoundsException.
	 */
	public final String[] splitTimeParameters() {
		int commandIdx = -1;
		String[] parameters = commandField.getText().trim()
				.split("[\t \n]+");
		for (int idx = 0; idx < 2; ++idx) {
			if (parameters[0].contentEquals(analysisCommands[idx])) {
				commandIdx = idx;
				break;
			}
		}
		// An unknown command is reported and refused; the split below follows the command word.
		if (commandIdx < 0) {
			MessageBox.show("can not replace time parameters for analysis type \""
					+ parameters[0] + "\"");
			throw new IllegalArgumentException(parameters[0]);
		}
		String[] array;
		if (analysisCommands[commandIdx].contentEquals(".tran")) {
			array = new String[3];
			array[0] = ((parameters.length == 4) ? parameters[3] : "0"); // start time
			array[1] = parameters[1]; // step
			array[2] = parameters[2]; // stop time
			return array;
		}
		else if (analysisCommands[commandIdx].contentEquals(".ac")) {
			array = new String[4];
			array[0] = parameters[3]; // start frequency
			array[1] = parameters[2]; // number of points
			array[2] = parameters[4]; // upper frequency
			array[3] = parameters[1]; // scale
		}
		else {
			throw new IllegalArgumentException("aA=" + analysisCommands[typeCombo.getSelectedIndex()]);
		}
		return array;
	}

	public final void refreshSweep() {
		final int selectedIndex = typeCombo.getSelectedIndex();
		// Guarded by sweepFlags because SweepParameter throws for .tran. The list is replaced,
		// never appended to, so it holds at most one entry.
		if (sweepFlags[selectedIndex]) {
			sweepParams = new LinkedList();
			sweepParams.add(new SweepParameter(sweepCombo.entries[sweepCombo.getSelectedIndex()],
					typeCombo.getSelectedIndex(), valueField));
		} else {
			sweepParams = null;
		}
	}
	
	/**
	 * Gives the position of the first sweep entry whose source is this very object, compared by
	 * reference. Returns -1 when there is no sweep or no match.
	 */
	public final int indexOfComponent(Circuit component) {
		if (sweepParams == null) { return -1; }
		int resultIndex = -1;
		for (final Iterator<SweepParameter> iter = sweepParams.iterator(); iter.hasNext();) {
			++resultIndex;
			if (iter.next().source == component) { return resultIndex; }
		}
		return -1;
	}

	// Replaces the VAR, UNIT and SMBL markers with the names of the selected domain.
	final String fillPlaceholders(String text) {
		final int selectedIndex = typeCombo.getSelectedIndex();
		// For example, with .ac selected, "VAR in UNIT (SMBL)" becomes "frequency in hertz (Hz)".
		return text.replace("VAR", domainNames[selectedIndex]).replace("UNIT", unitNames[selectedIndex])
				.replace("SMBL", unitSymbols[selectedIndex]);
	}

	/**
	 * The fields hold values for the selected analysis only, so any other index is refused with an
	 * exception; the same holds for stepText and stopText.
	 */
	final String startText(int index) {
		if (index == typeCombo.getSelectedIndex()) {
			return startField.getText();
		}
		throw new IllegalArgumentException("a_idx=" + index);
	}

	final String stepText(int index) {
		if (index == typeCombo.getSelectedIndex()) {
			return stepField.getText();
		}
		throw new IllegalArgumentException("a_idx=" + index);
	}

	final String stopText(int index) {
		if (index == typeCombo.getSelectedIndex()) {
			return stopField.getText();
		}
		throw new IllegalArgumentException("a_idx=" + index);
	}

	final void clearSweep() {
		sweepParams = null;
	}

	/**
	 * Overwrites any hand edits in the command field. AnalysisDocumentListener calls this on every
	 * document change, and the action listener calls it on scale changes.
	 */
	final void updateCommandField() {
		String newText = buildAnalysisLine();
		commandField.setText(newText);
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/**
	 * Shows a message and returns false for an unknown command word, or for a count of plain
	 * values outside the limits. Spaces around '=' are removed first, so "a = b" stays one word
	 * and is not counted.
	 */
	static boolean isValidAnalysisText(String analysisText) {
		analysisText = TextUtil.prepareLine(analysisText);
		analysisText = analysisText.trim();
		analysisText = analysisText.replace(" =", "=").replace("= ", "=");
		int selected = -1;
		for (int i = 0; i < 2; ++i) {
			if (analysisText.startsWith(analysisCommands[i])) {
				selected = i; break;
			}
		}
		if (selected < 0) {
			String str = "";
			for (String s : analysisCommands) {
				str += (s + "\n");
			}
			MessageBox.show("Please use an allowed analysis. So the text should start with one of these:\n" + str, "Use an allowed Analysis", JOptionPane.PLAIN_MESSAGE);
			return false;
		}
		String[] splitText = analysisText.split(" +");
		int numValues = 0;
		// Words starting with '.' or containing '=' are skipped. For example, ".ac dec 10 1 1k"
		// counts 4 values, exactly the .ac minimum of 5 - 1.
		for (String s : splitText) {
			if (!s.startsWith(".") && !s.contains("=")) {
				++numValues;
			}
		}
		if (numValues < (minArguments[selected] - 1)) {
			MessageBox.show("the actual analysis " + analysisCommands[selected]
					+ " needs at least \n" + (minArguments[selected] - 1)
					+ " arguments*, but you typed only " + numValues
					+ "\n\n*(arguments counted except for those which contain \"=\")");
			return false;
		}
		if (numValues > (maxArguments[selected] - 1)) {
			MessageBox.show("the actual analysis " + analysisCommands[selected]
					+ " needs at most \n" + (maxArguments[selected] - 1)
					+ " arguments*, but you typed " + numValues
					+ "\n\n*(arguments counted except for those which contain \"=\")");
			return false;
		}
		return true;
	}
}
