package talleno;

import java.awt.event.MouseEvent;

import app.library.AppState;
import app.library.ComponentRow;

final class ToggleFlagAction extends ComponentRow {
	private Init init;

	public ToggleFlagAction(Init init, String text, boolean selected) {
		super(text, selected);
		this.init = init;
	}

	@Override
	public final void handleClick(MouseEvent e) {
		Init.setDirty(init, !AppState.hoverEnabled);
	}
}
