/*
 * Opens a FunctionDialog for the net of the selected property-panel element when clicked, and
 * highlights the component while the pointer is over it. If the selection is not a CircuitElement
 * or the dialog cannot be built, a message names the element and the exception is rethrown.
 */
package talleno;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import app.library.CircuitElement;
import app.library.MessageBox;

final class DrawSizeListener implements MouseListener {
	private PropertyPanel panel;

	DrawSizeListener(PropertyPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		try {
			CircuitElement ele = (CircuitElement) panel.component;
			CurveFunction[] curves = new CurveFunction[1];
			curves[0] = ele.net.curve;
			FunctionDialog drawDialog = new FunctionDialog(ele.net);
			drawDialog.setVisible(true);
		} catch (Exception ex) {
			MessageBox.show("can't edit drawsize for " + panel.component.getKind() + " " + panel.component.getName(),
					"Error", 0);
			// After the message, the exception propagates to whoever dispatched the click.
			throw ex;
		}

	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		HoverHighlightListener.highlight(e.getComponent());
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		HoverHighlightListener.unhighlight(e.getComponent());
	}

	@Override
	public final void mousePressed(MouseEvent e) {}
	@Override
	public final void mouseReleased(MouseEvent e) {}
}
