/*
 * Handles the background, text and grid color buttons. Each one opens a color picker and, on a
 * choice, recolors its button with a contrasting text color and re-renders the background. Only
 * the text button also stores the color in Settings.colors at colorSlot. A click from any other
 * component just revalidates and repaints the frame. Hover highlighting applies to every component
 * except the three color buttons.
 */
package talleno;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import app.library.ColorPickerDialog;
import app.library.SchematicPart;
import app.library.Settings;
import circuit.render.ColorScheme;
import app.library.ProjectController;

final class ColorMouseListener implements MouseListener {
	private ColorButtonPanel panel;

	ColorMouseListener(ColorButtonPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (e.getSource() == panel.backgroundButton) {
			ColorPickerDialog pickerDialog = new ColorPickerDialog();
			Color c;
			
			Color backgroundColor = panel.backgroundButton.getBackground();
			
			if ((c = pickerDialog.pickColor(LocalizedTexts.localizeAll(new byte[][] {{}, {}}))) != null) {
				panel.backgroundButton.setBackground(c);
				
				Color foreground = SchematicPart.contrastingColorFrom(c, null);
				
				panel.backgroundButton.setForeground(foreground);
				ProjectController.renderBackground(ColorScheme.frameColor());
			}
		} else if (e.getSource() == panel.textButton) {
			ColorPickerDialog pickerDialog = new ColorPickerDialog();
			Color c;
			Settings.get(Settings.colorSlot);
			
			// Show color picker and return null if nothing is chosen
			if ((c = pickerDialog.pickColor(LocalizedTexts.localizeAll(new byte[][] {{}, {}}))) != null) {
				panel.textButton.setBackground(c);
				
				Color foreground = SchematicPart.contrastingColorFrom(c, null);
				
				panel.textButton.setForeground(foreground);
				
				// OK, set color
				Settings.colors[Settings.colorSlot] = c;
				ProjectController.renderBackground(ColorScheme.frameColor());
			}
		} else if (e.getSource() == panel.gridButton) {
			// Same flow as the text branch, but nothing is stored after the button is recolored.
			ColorPickerDialog pickerDialog = new ColorPickerDialog();
			Color c;
			Settings.get(Settings.colorSlot);
			
			
			// Show color picker and return null if nothing is chosen
			if ((c = pickerDialog.pickColor(LocalizedTexts.localizeAll(new byte[][] {{}, {}}))) != null) {
				panel.gridButton.setBackground(c);
				
				Color foreground = SchematicPart.contrastingColorFrom(c, null);
				
				panel.gridButton.setForeground(foreground);
				
				ProjectController.renderBackground(ColorScheme.frameColor());
			}
		} else {
			panel.frame.validate();
			panel.frame.repaint();
		}
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		// The three color buttons get no hover highlight; other components are highlighted on
		// entry and restored on exit below.
		if(!(e.getComponent() == panel.backgroundButton || e.getComponent() == panel.textButton || e.getComponent() == panel.gridButton)) {
			HoverHighlightListener.highlight(e.getComponent());
		}
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		if(!(e.getComponent() == panel.backgroundButton || e.getComponent() == panel.textButton || e.getComponent() == panel.gridButton)) {
			HoverHighlightListener.unhighlight(e.getComponent());
		}
	}

	@Override
	public final void mousePressed(MouseEvent e) {
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
	}
}
