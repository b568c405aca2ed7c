/*
 * A row action that flips the global hover flag through ColorButtonPanel, using the current
 * AppState.hoverEnabled value rather than the row's selected state.
 */
package talleno;

import java.awt.event.MouseEvent;

import app.library.AppState;
import app.library.ComponentRow;

final class ToggleFlagAction extends ComponentRow {
	private ColorButtonPanel panel;

	public ToggleFlagAction(ColorButtonPanel panel, String text, boolean selected) {
		super(text, selected);
		this.panel = panel;
	}

	@Override
	public final void handleClick(MouseEvent e) {
		ColorButtonPanel.setHoverEnabled(panel, !AppState.hoverEnabled);
	}
}
