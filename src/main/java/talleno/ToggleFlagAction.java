package talleno;

import java.awt.event.MouseEvent;

import app.library.AppState;
import app.library.ComponentRow;

final class ToggleFlagAction extends ComponentRow {
	private ColorButtonPanel init;

	public ToggleFlagAction(ColorButtonPanel init, String text, boolean selected) {
		super(text, selected);
		this.init = init;
	}

	@Override
	public final void handleClick(MouseEvent e) {
		ColorButtonPanel.setDirty(init, !AppState.hoverEnabled);
	}
}
