/*
 * A dropped directory becomes the dialog's view, a dropped regular file goes to the inherited drop
 * handling, and anything else is ignored.
 */
package talleno;

import java.io.File;

import app.library.FileTransferHandler;

final class DropFileHandler extends FileTransferHandler {
	private FileChooserDialog dialog;

	DropFileHandler(FileChooserDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onFileDropped(File file) {
		if (file.isDirectory()) {
			dialog.open(file);
		} else if (file.isFile()) {
			super.onFileDropped(file);
		}
	}
}
