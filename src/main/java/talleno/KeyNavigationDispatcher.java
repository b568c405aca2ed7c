/*
 * Global key dispatcher for the chooser. While the dialog is active, Up and Down move the
 * selection, Escape closes it with no result, and Enter confirms a selected file or opens a
 * selected directory. It never consumes events, so the focused component still receives every key.
 */
package talleno;

import java.awt.Color;
import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.io.File;

import app.library.TextUtil;

final class KeyNavigationDispatcher implements KeyEventDispatcher {
	private FileChooserDialog dialog;

	KeyNavigationDispatcher(FileChooserDialog ref) {
		dialog = ref;
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// perform secondary navigation schemes
		if (!dialog.isActive() || event.getID() != KeyEvent.KEY_PRESSED) {
			return false;
		}

		final int keyCode;
		if ((keyCode = event.getKeyCode()) == KeyEvent.VK_UP) {
			dialog.moveSelection('u');
		} else if (keyCode == KeyEvent.VK_DOWN) {
			dialog.moveSelection('d');
		} else if (keyCode == KeyEvent.VK_ESCAPE) {
			dialog.selectedFile = null;
			dialog.dispose();
		} else if (keyCode == KeyEvent.VK_ENTER) {
			// Enter only confirms a selected regular file. With dialogType 1 the typed name inside
			// currentDir replaces the selection, and an invalid name marks the field red and keeps
			// the dialog open.
			if (dialog.selectedFile != null && dialog.selectedFile.isFile()) {
				if (dialog.dialogType == 1) {
					final String enteredName = dialog.nameField.getText().trim();

					// avoid selecting empty or invalid filenames
					if (TextUtil.isInvalidName(enteredName)) {
						dialog.nameField.setBackground(Color.RED);
						return false;
					} else {
						// interpret the entered name relative to the current directory
						dialog.selectedFile = new File(dialog.currentDir, enteredName);
					}
				}

				if (dialog.selectedFile != null) {
					dialog.dispose();
				}
			} else if ((dialog.mode == FileChooserDialog.MODE_FILE) && dialog.selectedFile != null && dialog.selectedFile.isDirectory()) {
				// Only in exact MODE_FILE does Enter open a selected directory; in MODE_BOTH or
				// MODE_DIR it does nothing.
				dialog.open(dialog.selectedFile);
			}
		}

		// no consume
		return false;
	}
}
