/*
 * Deletes the file or directory behind one list entry after the user confirms, shows an error if
 * the delete fails, and then reloads the dialog's current directory. Any action command other than
 * "delete" goes to the unknown-action report.
 */
package talleno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.library.ConfirmDialog;
import app.library.MessageBox;

final class DeleteActionListener implements ActionListener {
	private FileEntryMouseListener entry;

	DeleteActionListener(FileEntryMouseListener entry) {
		this.entry = entry;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		final String command = e.getActionCommand();

		if (command.contentEquals("delete")) {

			String question = "do you really want to delete ";
			question += entry.file.isFile() ? "the file" : entry.file.isDirectory() ? "the directory" : "";

			// A result of 0 from confirm is taken as yes. File.delete returns false for a
			// directory that still has contents, and the error box then names the path.
			if (ConfirmDialog.confirm(question + "?\n" + entry.file.getAbsolutePath(), "Are you sure?") == 0) {
				if (!entry.file.delete())
					MessageBox.showError("can not delete " + entry.file.getAbsolutePath());
			}

			// The reload happens whether the user confirmed or not and whether the delete worked
			// or not.
			entry.dialog.open(entry.dialog.currentDir);
			return;
		}

		MessageBox.reportUnknown(new byte[]{});
	}
}
