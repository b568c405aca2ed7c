package talleno;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Recomputes the sweep on every edit of the watched document.
 */
final class RefreshDocumentListener implements DocumentListener {
	private AnalysisDialog dialog;
	
	private RefreshDocumentListener(AnalysisDialog owner) {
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

	RefreshDocumentListener(AnalysisDialog owner, byte b) {
		this(owner);
	}
}
