/*
 * Handles the QR dialog's save and clipboard buttons. After confirming that the temporary QR image
 * exists, it either copies the image to a PNG file the user chooses or places it on the system
 * clipboard as a one-file list. Clicks from any other component do nothing.
 */
package talleno;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.JButton;

import app.library.ClipboardHelper;
import app.library.FileListTransferable;
import app.library.FileUtil;
import app.library.MessageBox;

final class QrSaveListener extends HoverHighlightListener {

	private QrCodeDialog owner;
	
	QrSaveListener(QrCodeDialog owner) {
		
		this.owner = owner;
	}
	
	@Override
	public final void mouseClicked(final MouseEvent e) {
		
    	boolean isSaveMode = false;
    	
    	// Checked before the hover handling runs, so a missing image only shows a message.
    	if(owner.qrFile == null || ! owner.qrFile.isFile()) {
    		
    		MessageBox.show("missing image File");
    		return;
    	}
    	
    	super.mouseClicked(e);
    	
		if(e.getComponent() == owner.saveLink) {

			isSaveMode = true;
		}
		else if(e.getComponent() == owner.clipLink) {

			isSaveMode = false;
		}
		else {

			return;
		}

		if(isSaveMode) {

    		final File qrTarget;

    		// A null result ends the click without copying anything.
    		if((qrTarget = FileUtil.chooseFile("png")) != null) {

    			try {

					FileUtil.copy(owner.qrFile, qrTarget);
				}
    			catch (IOException e1) {
    				// Copy failures are reported with the target path and the exception text
    				// instead of being rethrown.
    				MessageBox.showError("can not save " + qrTarget.getAbsolutePath() + ": " + e1.getMessage());
				}
    		}
		}
		else {

			// copy to clipboard
		    final ClipboardHelper paster = new ClipboardHelper();

		    LinkedList<File> files = new LinkedList<>();
		    
		    files.add(owner.qrFile);
		    
	        if (files.isEmpty() || !files.getFirst().exists()) MessageBox.show(files.getFirst() == null ? "no file found" : files.getFirst().getAbsolutePath(), new byte[]{});

	        FileListTransferable selection = new FileListTransferable(files);
	        // The helper is passed as the clipboard owner along with the file-list selection.
	        paster.clipboard.setContents(selection, paster);
	        
	        MessageBox.show();
		}
    }
}
