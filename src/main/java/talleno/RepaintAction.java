/*
 * A row action that re-renders the background with the frame color on each click, whatever the
 * row's selected state.
 */
package talleno;

import java.awt.event.MouseEvent;

import app.library.ComponentRow;
import app.library.ProjectController;
import circuit.render.ColorScheme;

public final class RepaintAction extends ComponentRow {

	public RepaintAction(String text, boolean selected) {
		super(text, selected);
	}

	@Override
	public final void handleClick(MouseEvent e) {
		ProjectController.renderBackground(ColorScheme.frameColor());
	}
}
