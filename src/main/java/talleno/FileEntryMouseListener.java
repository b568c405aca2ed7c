/*
 * Handles clicks on one entry label. Left clicks select, open or confirm depending on the dialog's
 * mode and click timing; a right click opens a popup whose delete item is handled by
 * DeleteActionListener.
 */
package talleno;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import app.library.LinkLabel;

final class FileEntryMouseListener extends HoverHighlightListener {
	final File file;
	private final Component owner;
	FileChooserDialog dialog;

	FileEntryMouseListener(FileChooserDialog dialog, File file, Component owner) {
		super();
		this.dialog = dialog;
		this.owner = owner;
		this.file = file;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		final int button = e.getButton();
		final long clickTime = System.currentTimeMillis();

		if (button == MouseEvent.BUTTON1) {
			// A click at 1000 ms selects the entry; a second click at 1200 ms finds 200 < 300, so
			// dispose closes the dialog with this entry as the result.
			if (file.equals(dialog.selectedFile)) {
				// a quick second click confirms, a slow one opens a folder
				if (clickTime - dialog.lastClickTime < 300l) {
					dialog.dispose();
				} else if (file.isDirectory()) {
					dialog.open(file);
				}
			} else if (file.isDirectory()) {
				// navigate by default or select folder explicitly
				if ((dialog.mode & FileChooserDialog.MODE_DIR) == FileChooserDialog.MODE_DIR) {
					// Modes with the directory bit select the folder; MODE_FILE opens it instead.
					dialog.selectFile(file);
				} else {
					dialog.open(file);
				}
			} else if (file.isFile() && (dialog.mode & FileChooserDialog.MODE_FILE) == FileChooserDialog.MODE_FILE) {
				// A regular file is only selected when the mode includes files; in MODE_DIR the
				// click just records its time.
				dialog.selectFile(file);
			}

			// Set on every left click, so the 300 ms window counts from the previous left click on
			// any entry.
			dialog.lastClickTime = clickTime;
			return;
		}

		if (button == MouseEvent.BUTTON3) {
			final JPopupMenu menu = new JPopupMenu();
			final DeleteActionListener listener = new DeleteActionListener(this);
			final JMenuItem deleteEntry = new JMenuItem("delete");


			LinkLabel.stylePlain(deleteEntry);

			deleteEntry.addActionListener(listener);
			menu.add(deleteEntry);
			// The popup appears at the click position within this entry's label.
			menu.show(owner, e.getX(), e.getY());
		}
	}
}
