/*
 * Handles the property panel's subsheet button: a click makes the inner project of the selected
 * SubSheet the active project and re-renders. If the selection is not a SubSheet, the failed cast
 * is caught and a message names the element. Clicks from other sources show a message, and other
 * mouse events are ignored.
 */
package talleno;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import app.library.AppState;
import app.library.MessageBox;
import app.library.ProjectController;
import app.library.SubSheet;
import circuit.render.ColorScheme;

final class SchematicOpenListener implements MouseListener {
	private PropertyPanel panel;

	SchematicOpenListener(PropertyPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if(e.getSource() == panel.subsheetButton) {
			try {
				// Casting before any state change means a non-sheet selection leaves the active
				// project untouched.
				AppState.setActiveProject(((SubSheet) panel.component).inner);
				ProjectController.renderBackground(ColorScheme.frameColor());
			} catch(ClassCastException e2) {
				MessageBox.show("can not show schematic, because the selected element " + panel.component.getName() + " is no sheet");
			}
			return;
		}
		MessageBox.show(new byte[] {});
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
	}

	@Override
	public final void mouseExited(MouseEvent e) {
	}

	@Override
	public final void mousePressed(MouseEvent e) {
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
	}
}
