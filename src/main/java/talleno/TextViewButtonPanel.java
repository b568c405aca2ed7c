package talleno;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SpringLayout;

/** a {@link JPanel} for the edit and save buttons of a {@link MessageWindow}. */
final class TextViewButtonPanel extends JPanel
{
private SpringLayout layout=new SpringLayout();

//————————————————————————————————————————————————————————————————————————————————————————————————————

/** @param dialog the dialog on which this {@link JPanel} will be placed at position {@link java.awt.BorderLayout#NORTH} */
TextViewButtonPanel(final MessageWindow dialog)
{
this.setLayout(this.layout);
// Requires both buttons to exist, so the window's modus must be non-zero.
this.add(dialog.editButton);
dialog.editButton.setPreferredSize(ModelTabLayout.buttonSize);
this.add(dialog.saveButton);
dialog.saveButton.setPreferredSize(ModelTabLayout.buttonSize);
layout.putConstraint(SpringLayout.NORTH, dialog.editButton, 2, SpringLayout.NORTH, this);
layout.putConstraint(SpringLayout.NORTH, dialog.saveButton, 0, SpringLayout.NORTH, dialog.editButton);
layout.putConstraint(SpringLayout.WEST, dialog.editButton, 2, SpringLayout.WEST, this);
// Save sits 2 pixels right of edit, aligned on the same top edge.
layout.putConstraint(SpringLayout.WEST, dialog.saveButton, 2, SpringLayout.EAST, dialog.editButton);

// Width follows the dialog; height is the button height plus 4, covering the 2 pixel top inset and
// a matching margin below.
final Dimension requestedSize=new Dimension(dialog.getWidth(), ModelTabLayout.buttonSize.height +4);
this.setPreferredSize(requestedSize);
this.setSize(requestedSize);
}//end constructor


}//end of class
