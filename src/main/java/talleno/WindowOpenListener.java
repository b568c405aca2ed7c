/*
 * Opens a new ComplexDisplayDialog on each mouse click it receives.
 */
package talleno;

import java.awt.event.MouseEvent;

final class WindowOpenListener extends HoverHighlightListener {
	public final void mouseClicked(MouseEvent e) {
		new ComplexDisplayDialog().setVisible(true);
	}
}
