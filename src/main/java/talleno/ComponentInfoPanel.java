/*
 * Rebuilds the "Component Info" tab each time updateInfo runs. It reads the dialog's selected
 * model and writes its name, model, position, rotation, mirror flag and extra values as text lines
 * into a read-only, wrapped text area. The dialog must set selectedIndex before calling
 * updateInfo.
 */
package talleno;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import app.library.Circuit;
import app.library.SchematicComponent;

/**
 * Reiter "Component Info" des ModelChooserDialog: zeigt die Daten des
 * gewählten Bauteils.
 */
final class ComponentInfoPanel extends JPanel
{
	ModelChooserDialog dialog;
	
	ComponentInfoPanel(ModelChooserDialog dialog) {
		this.dialog = dialog;
	}
	
	
	/**
	 * Baut die Anzeige für das aktuell gewählte Bauteil neu auf.
	 */
	void updateInfo() {
		// Drops the previous call's text area, so repeated selections do not stack areas.
		this.removeAll();
		SpringLayout layout = new SpringLayout();
		this.setLayout(layout);
		SchematicComponent selected = this.dialog.getSelectedModel();
		StringBuilder infoText = new StringBuilder();
		infoText.append("Component-Name  = " + selected.getName()         + "\n");
		infoText.append("Component-Model = " + selected.getModel() + "\n");
		infoText.append("Position = (" + selected.position.x
				+ " | " + selected.position.y + ")\n");
		// Rotation is stored in quarter turns, so 3 becomes 270 degrees.
		int angle = selected.getRotation()*90;
		infoText.append("Rotation = " + angle + " degrees\n");
		Circuit test = ((Circuit)selected);
		final String mirrored = (selected.mirrored) ? "Yes" : "No";
		infoText.append("mirrored at X-Axis? " + mirrored + "\n");
		// A null or empty values array skips the whole block.
		if ((selected.getValues() != null) && (selected.getValues().length > 0)) {
			infoText.append("\n");
			infoText.append("additional Values:\n");
			for (String s : selected.getValues())
			{
				infoText.append("    " + s + "\n");
			}
		}
		
		JTextArea center = new JTextArea(infoText.toString());
		layout.putConstraint(SpringLayout.NORTH, center, 2, SpringLayout.NORTH, this);
		layout.putConstraint(SpringLayout.WEST , center, 2, SpringLayout.WEST, this);
        center.setLineWrap(true);
        center.setPreferredSize(new Dimension(600,400));
		center.setEditable(false);
		// With a null background the area takes its parent's background.
		center.setBackground(null);
		this.add(center);
		// Needed because the children changed after the last layout.
		this.revalidate();
		this.repaint();
	}
}
