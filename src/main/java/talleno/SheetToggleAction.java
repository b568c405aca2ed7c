/*
 * A row action that shows or hides the sheet at a fixed index of a circuit according to the row's
 * selected state, then re-renders the background.
 */
package talleno;

import java.awt.event.MouseEvent;

import app.library.AppState;
import app.library.Circuit;
import app.library.ComponentRow;
import app.library.ProjectController;
import circuit.render.ColorScheme;

final class SheetToggleAction extends ComponentRow {
	private Circuit circuit;
	private int index;

	public SheetToggleAction(String text, boolean selected, Circuit circuit, int index) {
		super(text, selected);
		this.circuit = circuit;
		this.index = index;
	}

	@Override
	public final void handleClick(MouseEvent e) {
		if(selected)
			AppState.mainFrame.settings.buttons[2].setActive(true);

		circuit.setVisible(index, selected);
		ProjectController.renderBackground(ColorScheme.frameColor());
	}
}
