/*
 * Shows one full-width button per loaded project from AppState, stacked top to bottom, with close
 * and help buttons under the last one. The active project's button starts highlighted. One
 * SchematicChooserListener handles every button: it reads schematics, schematicButtons and
 * selectedIndex from this frame and calls select after changing the active project.
 */
package talleno;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SpringLayout;

import app.library.AppState;
import app.library.SchematicReader;

/** this dialog allows the user to select any of the loaded circuit projects. */
public final class SchematicChooser extends JFrame
{
/**
 * Raw list of SchematicReader objects whose order matches schematicButtons, index for index.
 */
final LinkedList schematics;
JButton closeButton, helpButton, schematicButtons[];
/**
 * Stays -1 until select runs; the listener uses it to leave the selected button's highlight alone
 * on hover.
 */
int selectedIndex=-1;

//————————————————————————————————————————————————————————————————————————————————————————————————————

public SchematicChooser()
{
schematics=AppState.getProjectFiles();
final SpringLayout layout=new SpringLayout();
final SchematicChooserListener listener=new SchematicChooserListener(this);
this.setTitle("select the schematic to be shown");
this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
DialogIcons.setIcon(this);
DialogIcons.centerOnMain(this);
this.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
final Container contentPane;
(contentPane=this.getContentPane()).setLayout(layout);

this.setSize(new Dimension(400, 200));
this.setPreferredSize(new Dimension(398, 198));
this.schematicButtons=new JButton[schematics.size()];
// Each button is 8 pixels narrower than the frame, so 392 by 30 for the 400-wide frame.
final Dimension size=new Dimension(this.getWidth()-8, 30);
JButton button;

//add buttons with schematic entries
int i=-1;
for (Object element : this.schematics)
	{
	i++;
	final SchematicReader schematic=(SchematicReader)element;
	schematicButtons[i]=new JButton(schematic.file.getName());
	button=schematicButtons[i];
	button.setToolTipText(schematic.file.getAbsolutePath());
	button.setPreferredSize(size);
	this.add(button);
	layout.putConstraint(SpringLayout.EAST, button, 2, SpringLayout.EAST, contentPane);
	layout.putConstraint(SpringLayout.WEST, button, 2, SpringLayout.WEST, contentPane);
	// The first button hangs from the top of the content pane; each later one sits 2 pixels below
	// its predecessor.
	if (i==0) layout.putConstraint(SpringLayout.NORTH, button, 2, SpringLayout.NORTH, contentPane);
	else layout.putConstraint(SpringLayout.NORTH, button, 2, SpringLayout.SOUTH, this.schematicButtons[i-1]);
	button.addMouseListener(listener);
	}

//add bottom buttons
final Dimension buttonSize=new Dimension(80, 40);
this.closeButton=new JButton("close");
contentPane.add(this.closeButton);
this.closeButton.addMouseListener(listener);
this.closeButton.setPreferredSize(buttonSize);
// Close and help share one row 2 pixels below the last schematic button, with close aligned to its
// right edge and help to its left edge.
layout.putConstraint(SpringLayout.NORTH, this.closeButton, 2, SpringLayout.SOUTH, this.schematicButtons[this.schematicButtons.length-1]);
layout.putConstraint(SpringLayout.EAST, this.closeButton, 0, SpringLayout.EAST, this.schematicButtons[this.schematicButtons.length-1]);

this.helpButton=new JButton("help");
contentPane.add(this.helpButton);
this.helpButton.addMouseListener(listener);
this.helpButton.setPreferredSize(buttonSize);
layout.putConstraint(SpringLayout.NORTH, this.helpButton, 0, SpringLayout.NORTH, this.closeButton);
layout.putConstraint(SpringLayout.WEST, this.helpButton, 0, SpringLayout.WEST, this.schematicButtons[this.schematicButtons.length-1]);

// Marks the active project as selected, so its button starts highlighted.
select(indexOf(AppState.getActiveProject()));
}//end constructor


/** @return the index of the given {@link SchematicReader} among {@link #schematics}
 * @throws NullPointerException if the given schematic is not among the loaded projects */
private int indexOf(final SchematicReader schematic)
{
// Compares by identity, so only the very same SchematicReader instance matches.
for (int i=0;i<this.schematics.size();i++) if (schematic == this.schematics.get(i)) return i;
throw new NullPointerException("didnt find selected schematic");
}//end instancemethod


void select(final int index)
{
this.selectedIndex=index;
// Rewrites every button's highlight: only the button at index stays highlighted, and an index of
// -1 clears them all.
for (int i=0;i<this.schematicButtons.length;i++)
	{
	if (i == index) HoverHighlightListener.highlight(this.schematicButtons[i]);
	else HoverHighlightListener.unhighlight(this.schematicButtons[i]);
	}
}//end of instancemethod


}//end of class
