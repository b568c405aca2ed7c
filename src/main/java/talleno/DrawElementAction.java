/*
 * Handles a click on one of the property panel's pin rows by connecting or disconnecting a pin
 * through SchematicPart. For a wire, the first node of its net is used; for a component with a
 * value, the pin at the clicked row's index is used. Before connecting, the code requires an
 * active view with samples; when a check fails, a message is shown and the row is deselected.
 */
package talleno;

import java.awt.event.MouseEvent;

import app.library.AppState;
import app.library.CircuitElement;
import app.library.ComponentRow;
import app.library.Net;
import app.library.MessageBox;
import app.library.Pin;
import app.library.SchematicComponent;
import app.library.SchematicPart;

final class DrawElementAction extends ComponentRow {

	private PropertyPanel panel;

	public DrawElementAction(PropertyPanel panel, String text, boolean selected) {
		super(text, selected);
		this.panel = panel;
	}

	@Override
	public final void handleClick(MouseEvent e) {
		// The base class handles the click first; selected is read afterwards, so it reflects the
		// row's state after that handling.
		super.handleClick(e);

		int idx = -1;
		boolean selected = false;
		// A click can come from a row's label or its control, so both are matched.
		for(int i = 0; i < panel.pinRows.length; i++) {
			ComponentRow row = panel.pinRows[i];
			if(e.getSource() == row.label || e.getSource() == row.control) {
				idx = i;
				selected = panel.pinRows[idx].selected;
				break;
			}
		}

		if(idx >= 0) {
			if(panel.component.isWire()) {
				Net parent = ((CircuitElement) panel.component).net;
				Pin thisPin = SchematicPart.firstNodeOf(parent);
				if(selected) {
					// Nets named "0" or with an empty name are refused, and the row is unchecked
					// again.
					if(parent.name.contentEquals("0") || parent.name.toLowerCase().contentEquals("")) {
						MessageBox.show(
								new byte[] {},
								new byte[] {},
								1);
						panel.pinRows[idx].setSelected(false);
						return;
					}
					if (AppState.getActiveView() == null) {
						MessageBox.show("You need to make an analysis first");
						panel.pinRows[idx].setSelected(false);
						return;
					}
					if(AppState.getActiveView().values[0].length == 0) {
						MessageBox.show(new byte[] {});
						panel.pinRows[idx].setSelected(false);
						return;
					}
					SchematicPart.connect(thisPin, null);

				} else {
					SchematicPart.disconnect(thisPin);
				}
			} else if(panel.component.hasValue()) {
				Pin thisPin = ((SchematicComponent) (panel.component)).getNodes()[idx];
				// For components, the current connection state decides the action rather than the
				// row flag; the links null check keeps areConnected from being consulted when no
				// links exist.
				if (SchematicPart.links != null && SchematicPart.areConnected(thisPin, null)) {
					SchematicPart.disconnect(thisPin);
				} else {
					if (AppState.getActiveView() == null) {
						MessageBox.show(new byte[] {});
						panel.pinRows[idx].setSelected(false);
					} else {
						if (AppState.getActiveView().values[0].length == 0) {
							MessageBox.show(new byte[] {});
							panel.pinRows[idx].setSelected(false);
						} else {
							SchematicPart.connect(thisPin, null);
						}
					}
				}
			} else {
				MessageBox.show(new byte[] {}, "can not draw element type " + panel.component.getKind());
			}
		} else {
			// Reached when the click source matches no pin row, so idx is still -1.
			MessageBox.show(new byte[] {}, "idx = " + idx);
		}
	}
}
