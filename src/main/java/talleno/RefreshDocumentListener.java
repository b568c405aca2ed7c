/*
 * Rebuilds the dialog's sweep parameter list on every insert, removal or attribute change, so
 * sweep settings are recomputed after each edit.
 */
package talleno;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RefreshDocumentListener implements DocumentListener {
	private AnalysisDialog dialog;
	
	RefreshDocumentListener(AnalysisDialog owner) {
		this.dialog = owner;
	}
	
	public final void changedUpdate(DocumentEvent e) {
		dialog.refreshSweep();
	}
	
	public final void insertUpdate(DocumentEvent e) {
		dialog.refreshSweep();
	}
	
	public final void removeUpdate(DocumentEvent e) {
		dialog.refreshSweep();
	}
}
