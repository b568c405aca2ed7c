/*
 * A labelled check row that, after the base row handles each click, makes the owning QR dialog
 * regenerate its code.
 */
package talleno;

import java.awt.event.MouseEvent;

import app.library.ComponentRow;

final class PathVariablesToggle extends ComponentRow {

	private QrCodeDialog owner;
	
	public PathVariablesToggle(QrCodeDialog owner, String name) {
		
		super(name, true);
		
		this.owner = owner;
	}

	@Override
	public void handleClick(final MouseEvent e) {

		super.handleClick(e);

		owner.refreshQr();
	}
}
