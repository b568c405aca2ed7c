/*
 * Keeps the analysis dialog's command line in step with text edits: every insert, removal or
 * attribute change calls updateCommandField, which rebuilds the line.
 */
package talleno;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class AnalysisDocumentListener implements DocumentListener {
	private AnalysisDialog dialog;
	
	AnalysisDocumentListener(AnalysisDialog owner) {
		this.dialog = owner;
	}
	
	public final void changedUpdate(DocumentEvent e) {
		dialog.updateCommandField();
	}
	
	public final void insertUpdate(DocumentEvent e) {
		dialog.updateCommandField();
	}
	
	public final void removeUpdate(DocumentEvent e) {
		dialog.updateCommandField();
	}
}
