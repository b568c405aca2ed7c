/*
 * Editable path field for the harmonized library; its error callback passes the entered path to
 * the owning SymbolLibraryPanel's inspectFile, so the result appears in that panel's status area.
 */
package talleno;

import java.awt.Container;
import java.io.File;

import javax.swing.SpringLayout;

import app.library.EditableField;

final class PathPicker extends EditableField {
		
		private SymbolLibraryPanel owner;
		
		public PathPicker(SymbolLibraryPanel symbolLibraryPanel, String label, Container container, SpringLayout layout) {
			super(label,container, layout);
		    owner = symbolLibraryPanel;
		}
		
	    @Override
	    public final boolean needsAltLabel() {return true;}

		@Override
		public final void showError(String path) {
			owner.inspectFile(new File(path));
		}
}
