/*
 * Handles clicks on the dialog's two file buttons, telling them apart by their text. "set
 * raw-file" opens a chooser for .raw files and "set netlist" one for .cir files. A chosen file is
 * stored on the dialog and its absolute path shown in the matching read-only field.
 */
package talleno;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import app.library.ActionButton;
import app.library.FileUtil;

final class FileChooserMouseListener implements MouseListener {
	private AnalysisDialog dialog;
	
	FileChooserMouseListener(AnalysisDialog owner) {
		this.dialog = owner;
	}
	
	public final void mouseClicked(MouseEvent e) {
		File newFile;
		final ActionButton actionButton;
		String command;
		// The cast expects an ActionButton source. A cancelled chooser returns null and leaves the
		// earlier choice unchanged.
		if ((command = (actionButton = (ActionButton) e.getComponent()).getText()).contentEquals("set raw-file")) {
			if ((newFile = FileUtil.chooseFile(".raw")) != null) {
				dialog.rawFile = newFile;
				dialog.rawPathField.setText(dialog.rawFile.getAbsolutePath());
			}
		}
		else if (command.contentEquals("set netlist")) {
			if ((newFile = FileUtil.chooseFile(".cir")) != null) {
				dialog.netlistFile = newFile;
				dialog.netlistPathField.setText(dialog.netlistFile.getAbsolutePath());
			}
		}
		else {
			// A button with any other text throws.
			throw new IllegalArgumentException();
		}
	}
	
	public final void mouseEntered(MouseEvent e) { }
	public final void mouseExited(MouseEvent e) { }
	public final void mousePressed(MouseEvent e) { }
	public final void mouseReleased(MouseEvent e) { }
}
