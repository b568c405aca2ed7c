/*
 * Handles clicks on the chooser's toolbar and bottom buttons by comparing the event's component
 * with each button field in turn. Every branch returns, and a component matching none of them goes
 * to the unknown-action report.
 */
package talleno;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;

import app.library.FileUtil;
import app.library.MessageBox;
import app.library.TextUtil;

final class ToolbarClickListener extends HoverHighlightListener {
	private FileChooserDialog dialog;

	ToolbarClickListener(FileChooserDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void mouseClicked(MouseEvent event) {

		super.mouseClicked(event);

		final Component clicked;

		if ((clicked = event.getComponent()) == dialog.cancelButton) {
			// A null selectedFile makes showDialog return null.
			dialog.selectedFile = null;
			dialog.dispose();
			return;
		}

		if (clicked == dialog.selectButton) {
			// dialogType 1 replaces the selection with the typed name inside currentDir; an
			// invalid name turns the field red and leaves any earlier selection as it was.
			if (dialog.dialogType == 1) {

				final String enteredName = dialog.nameField.getText().trim();

				// avoid selecting empty or invalid filenames
				if (TextUtil.isInvalidName(enteredName)) {
					dialog.nameField.setBackground(Color.RED);
				} else {
					dialog.selectedFile = new File(dialog.currentDir, enteredName);
				}
			}

			// closing excludes the keyhandler
			if (dialog.selectedFile != null) {
				dialog.dispose();
			}

			return;
		}

		if (clicked == dialog.openFolderButton) {
			if (dialog.selectedFile != null && dialog.selectedFile.isDirectory()) {
				dialog.open(dialog.selectedFile);
			}

			return;
		}

		if (clicked == dialog.parentButton) {
			// At a filesystem root getParentFile returns null, so the click does nothing.
			final File parent = dialog.currentDir.getParentFile();
			if (parent != null && parent.isDirectory()) {
				dialog.open(parent);
			}

			return;
		}

		if (clicked == dialog.homeButton) {
			String userHomePath;
			try {
				// If reading the property throws, for example a SecurityException,
				// FileUtil.DEFAULT_DIRECTORY is used.
				userHomePath = System.getProperty("user.home");
			} catch (Exception e) {
				userHomePath = FileUtil.DEFAULT_DIRECTORY;
			}

			final File userHome = new File(userHomePath);
			if (userHome.isDirectory()) {
				dialog.open(userHome);
			}

			return;
		}

		if (clicked == dialog.newFolderButton) {
			final File newFolder;
			TextInputDialog nameDialog = new TextInputDialog();

			DialogIcons.centerOn(nameDialog, dialog);
			nameDialog.setVisible(true);

			// Read after setVisible returns; a blank name is ignored.
			final String newName = nameDialog.getText();

			if (!TextUtil.isBlank(newName)) {
				// The folder is only made when nothing of that name exists and mkdir succeeds; the
				// view then moves into it.
				if (!(newFolder = new File(dialog.currentDir, newName)).exists() && newFolder.mkdir()) {
					dialog.open(newFolder);
				}
			}

			return;
		}

		MessageBox.reportUnknown(new byte[]{});
	}
}
