/*
 * Builds the model chooser's list from a list of circuits, storing each row's button and model
 * label in the dialog's arrays at the circuit's index, so a clicked button maps back to that
 * index; each row is also added to the dialog's panel list.
 */
package talleno;

import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import app.library.Circuit;

/** the component list of the model chooser: one row a component, its button and the name of its model. */
final class ChooserList extends JPanel
{
	/**
	 * Precondition: the dialog's componentButtons and labels arrays have at least models.size()
	 * slots, and every element is a Circuit, or the cast fails.
	 */
	ChooserList(ModelChooserDialog dialog, LinkedList models)
	{
		SpringLayout layout = new SpringLayout();
		setLayout(layout);
		Dimension cell = ModelTabLayout.defaultCellSize;
		for (int i = 0; i < models.size(); i++)
		{
			Circuit circuit = (Circuit) models.get(i);
			JPanel row = new JPanel(new SpringLayout());
			row.setPreferredSize(new Dimension(2 * cell.width + 4, cell.height));
			dialog.componentButtons[i] = new JButton(circuit.getName());
			dialog.componentButtons[i].setPreferredSize(cell);
			dialog.componentButtons[i].addActionListener(dialog.actionHandler);
			dialog.labels[i] = new JLabel(circuit.getModel());
			dialog.labels[i].setToolTipText(circuit.getModel());
			dialog.labels[i].setPreferredSize(cell);
			SpringLayout rowLayout = (SpringLayout) row.getLayout();
			row.add(dialog.componentButtons[i]);
			row.add(dialog.labels[i]);
			rowLayout.putConstraint(SpringLayout.WEST, dialog.labels[i], 4, SpringLayout.EAST, dialog.componentButtons[i]);
			add(row);
			// Rows stack at a fixed pitch of cell height plus 2, so with a 20-pixel cell the rows
			// start at 2, 24 and 46.
			layout.putConstraint(SpringLayout.NORTH, row, 2 + i * (cell.height + 2), SpringLayout.NORTH, this);
			layout.putConstraint(SpringLayout.WEST, row, 2, SpringLayout.WEST, this);
			dialog.panels.add(row);
		}
	}
}
