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

	ToolbarClickListener(FileChooserDialog ref) {
		super();
		dialog = ref;
	}

	@Override
	public final void mouseClicked(MouseEvent sign) {

		super.mouseClicked(sign);

		final Component potential;

		if ((potential = sign.getComponent()) == dialog.cancelButton) {
			dialog.selectedFile = null;
			dialog.dispose();
			return;
		}

		if (potential == dialog.selectButton) {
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

		if (potential == dialog.openFolderButton) {
			if (dialog.selectedFile != null && dialog.selectedFile.isDirectory()) {
				dialog.open(dialog.selectedFile);
			}

			return;
		}

		if (potential == dialog.parentButton) {
			final File parent = dialog.currentDir.getParentFile();
			if (parent != null && parent.isDirectory()) {
				dialog.open(parent);
			}

			return;
		}

		if (potential == dialog.homeButton) {
			String userHomePath;
			try {
				userHomePath = System.getProperty("user.home");
			} catch (Exception os) {
				userHomePath = FileUtil.DEFAULT_DIRECTORY;
			}

			final File userHome = new File(userHomePath);
			if (userHome.isDirectory()) {
				dialog.open(userHome);
			}

			return;
		}

		if (potential == dialog.newFolderButton) {
			final File virtual;
			TextInputDialog folderName = new TextInputDialog();

			DialogIcons.centerOn(folderName, dialog);
			folderName.setVisible(true);

			final String newName = folderName.getText();

			if (!TextUtil.isBlank(newName)) {
				if (!(virtual = new File(dialog.currentDir, newName)).exists() && virtual.mkdir()) {
					dialog.open(virtual);
				}
			}

			return;
		}

		MessageBox.reportUnknown(new byte[]{});
	}
}
