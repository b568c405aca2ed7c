/*
 * Dispatches action events for the analysis dialog: each combo box is recognised by its event
 * source, and every other event by its action command. Combo changes rebuild or refresh parts of
 * the owner panel. "okay" opens a simulation view only for valid command text and then disposes
 * the dialog.
 */
package talleno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.library.AppState;
import app.library.MessageBox;

final class AnalysisActionListener implements ActionListener {
	private AnalysisDialog dialog;
	private AnalysisDialog owner;
	
	AnalysisActionListener(AnalysisDialog owner, AnalysisDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == owner.typeCombo) {
			// The parameter panel is emptied and rebuilt for the new type, then laid out again.
			// The sweep list is refreshed because only some types sweep.
			owner.paramPanel.removeAll();
			owner.paramPanel.buildContents();
			owner.paramPanel.revalidate();
			owner.paramPanel.repaint();
			owner.refreshSweep();
		} else if (e.getSource() == owner.scaleCombo) {
			owner.updateCommandField();
		} else if (e.getSource() == owner.sweepCombo) {
			owner.refreshSweep();
		} else {
			String command;
			if ((command = e.getActionCommand()).contentEquals("okay")) {
				if (AnalysisDialog.isValidAnalysisText(dialog.commandField.getText())) {
					AppState.setActiveView(new SpiceSimulation(dialog));
					dialog.dispose();
				}
				else {
					MessageBox.show("this given spicetext is not a valid one:\n" + dialog.commandField.getText(),
							"can not create an Analysis", 0);
				}
			} else if (command.contentEquals("cancel")) {
				dialog.dispose();
			} else if (command.contentEquals("help")) {
				AnalysisDialog.showHelp();
			} else {
				// Any other command is reported and then throws.
				MessageBox.show("Unknown action for command \"" + command + "\"", "", 0);
				throw new IllegalArgumentException();
			}
		}
	}
}
