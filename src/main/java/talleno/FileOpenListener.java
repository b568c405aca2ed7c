/*
 * Opens one fixed file with FileUtil when clicked; the remaining mouse handling comes from
 * HoverHighlightListener.
 */
package talleno;

import java.awt.event.MouseEvent;
import java.io.File;

import app.library.FileUtil;

final class FileOpenListener extends HoverHighlightListener {
	private File file;

	public FileOpenListener(File file) {
		this.file = file;
	}
	
	@Override
	public final void mouseClicked(MouseEvent e) {
		FileUtil.openFile(file);
	}
}
