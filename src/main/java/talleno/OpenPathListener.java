/*
 * Handles clicks on the path button of a QR dialog whose QR jar was not found. It reads the typed
 * path, and when that path names no regular file it shows a localized message with the absolute
 * path. Otherwise it passes a title made of the relative and absolute path to the file utility,
 * together with the resolved QR jar location.
 */
package talleno;

import java.awt.event.MouseEvent;
import java.io.File;

import app.library.AppPaths;
import app.library.FileUtil;
import app.library.MessageBox;
import app.library.TextUtil;

final class OpenPathListener extends HoverHighlightListener {

	private QrDialogBase owner;

	OpenPathListener(QrDialogBase owner) {

		this.owner = owner;
	}

	@Override
	public final void mouseClicked(final MouseEvent e) {

		super.mouseClicked(e);

        final File imageFile = new File(owner.pathField.getText());

        if(! imageFile.isFile()) {

        	File parent = null;

        	try {

        		// parent stays null when the path has no parent or the lookup throws, and is
        		// passed to the message box as is.
        		parent = imageFile.getParentFile();
        	}
        	catch (Exception ex) {

			}

        	final String message = new StringBuilder().append(LocalizedTexts.localize((byte) 16, owner.strings)).append(imageFile.getAbsolutePath()).toString();

        	MessageBox.show(message,null, 0, parent);

        	return;
        }

        final String absPath = imageFile.getAbsolutePath();
        // Example of the title: the result of TextUtil.relativize on the path, a newline, then the
        // absolute path.
        final String title = new StringBuilder(String.valueOf(TextUtil.relativize(absPath, true))).append("\n").append(absPath).toString();
        FileUtil.reveal(title, new File(AppPaths.resolve(AppPaths.QR_JAR_PATH)), false, 'a');
	}
}
