/*
 * Handles clicks on the property panel's net button by letting the user pick a color for the net
 * of the selected element. The chosen color is applied to the net and to the button, and the panel
 * is redrawn. A selection that is not a CircuitElement, or a click from any other source, only
 * shows a message.
 */
package talleno;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import app.library.CircuitElement;
import app.library.ColorPickerDialog;
import app.library.Net;
import app.library.MessageBox;
import app.library.SchematicPart;

final class ColorButtonListener implements MouseListener {
	private PropertyPanel panel;

	ColorButtonListener(PropertyPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if(e.getSource() == panel.netButton) {
			CircuitElement element = null;
			try {
				// A selection of another type throws ClassCastException here, which is ignored and
				// leaves element null for the check below.
				element = (CircuitElement) panel.component;
			} catch (Exception e2) {
			}
			if(element == null) {
				MessageBox.show(new byte[] {});
				return;
			}
			Net net = element.net;
			ColorPickerDialog pickerDialog = new ColorPickerDialog();
			Color c;
			// A null result means the dialog closed without a choice, so nothing changes.
			if ((c = pickerDialog.pickColor("select color for " + net.name)) != null) {
				net.setColor(c);
				panel.netButton.setBackground(c);
				// The button text becomes black or white, whichever contrasts with the new
				// background.
				panel.netButton.setForeground(SchematicPart.contrastingColorFrom(panel.netButton.getBackground(),
						new Color[] {Color.BLACK, Color.WHITE}));
				PropertyPanel.instance.revalidate();
				PropertyPanel.instance.repaint();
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
