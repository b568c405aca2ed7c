/*
 * Reacts to path field edits. An existing directory is opened; an existing file is selected when
 * the mode allows files, and otherwise its parent is opened. Paths that do not exist are ignored.
 */
package talleno;

import java.io.File;

import app.library.DocumentChangeListener;

final class PathFieldListener extends DocumentChangeListener {
	private FileChooserDialog dialog;

	PathFieldListener(FileChooserDialog ref) {
		super();
		dialog = ref;
	}

	@Override
	public final void onChange() {
		final String filePath = dialog.pathField.getText().trim();
		final File enteredPath = new File(filePath);
		// Skipping the current selection and directory keeps the dialog's own path updates from
		// reloading the same view.
		if (enteredPath.exists() && !enteredPath.equals(dialog.selectedFile) && !enteredPath.equals(dialog.currentDir)) {
			if (enteredPath.isDirectory()) {
				dialog.open(enteredPath);
			} else if (enteredPath.isFile()) {
				if ((dialog.mode & FileChooserDialog.MODE_FILE) == FileChooserDialog.MODE_FILE) {
					dialog.selectFile(enteredPath);
				} else {
					dialog.open(enteredPath.getParentFile());
				}
			}
		}
	}
}
