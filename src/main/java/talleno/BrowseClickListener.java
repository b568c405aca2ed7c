package talleno;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;

import app.library.MessageBox;

final class BrowseClickListener extends HoverHighlightListener {
	
	private SymbolLibraryPanel owner;
	
	private BrowseClickListener(SymbolLibraryPanel paramSymbolLibraryPanel)
	{
		super();
	    owner = paramSymbolLibraryPanel;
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
	
	BrowseClickListener(SymbolLibraryPanel paramSymbolLibraryPanel, byte marker)
	{
		this(paramSymbolLibraryPanel);
	}
	
}
