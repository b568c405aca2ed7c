/*
 * Builds the bottom strip of ModelChooserDialog with two equally sized buttons, "help" pinned to
 * the left edge and "okay" to the right, both 2 pixels below the top. A single
 * ChooserMouseListener, created with this panel, receives the mouse events of both buttons.
 */
package talleno;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

/**
 * Schaltflächen "okay" und "help" am unteren Rand des ModelChooserDialog.
 */
final class ButtonPanel extends JPanel {
	/**
	 * Die Schaltfläche "okay".
	 */
	final JButton okayButton;
	/**
	 * Die Schaltfläche "help".
	 */
	final JButton helpButton;
	ModelChooserDialog dialog;

	
	ButtonPanel(ModelChooserDialog dialog)
	{
		super();
		this.dialog = dialog;
		SpringLayout layout = new SpringLayout();
		ChooserMouseListener mouseListener = new ChooserMouseListener(this);
		this.setLayout(layout);
		okayButton = new JButton("okay");
		helpButton = new JButton("help");
		this.okayButton.setPreferredSize(ModelTabLayout.defaultCellSize);
		this.helpButton.setPreferredSize(ModelTabLayout.defaultCellSize);
		// Width fits both cells plus 6 pixels (2 at each edge, 2 between them), and height adds 2
		// above and below; for a 100x30 cell this gives 206x34.
		setPreferredSize(new Dimension(2*ModelTabLayout.defaultCellSize.width + 6, ModelTabLayout.defaultCellSize.height + 4));
		okayButton.addMouseListener(mouseListener);
		helpButton.addMouseListener(mouseListener);
		this.add(helpButton);
		this.add(okayButton);
		layout.putConstraint(SpringLayout.NORTH, okayButton, 2, SpringLayout.NORTH, this);
		// Aligning help to okay's top gives both buttons the same 2-pixel offset.
		layout.putConstraint(SpringLayout.NORTH, helpButton , 0, SpringLayout.NORTH, okayButton);
		layout.putConstraint(SpringLayout.EAST,  okayButton , -2, SpringLayout.EAST, this);
		layout.putConstraint(SpringLayout.WEST,  helpButton , 2, SpringLayout.WEST, this);
	}
	
}
