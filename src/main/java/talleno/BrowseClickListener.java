/*
 * Handles clicks on the stored-path load button of a SymbolLibraryPanel by passing the panel's
 * path field text to inspectFile; a click on any other button shows a message box instead.
 */
package talleno;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;

import app.library.MessageBox;

final class BrowseClickListener extends HoverHighlightListener {
	
	private SymbolLibraryPanel owner;
	
	BrowseClickListener(SymbolLibraryPanel owner)
	{
		super();
	    this.owner = owner;
	}
	
	@Override
	public final void mouseClicked(MouseEvent event)
	{
		
		final JButton button = (JButton)event.getComponent();
		
		if ((button == owner.loadButton) && (owner.loadButton != null)) {
			owner.inspectFile(new File(owner.pathField.getText()));
		} else {
			MessageBox.show(new byte[0]);
		}
	}
	
}
