/*
 * Starts a background search when an AutoSearchDialog's auto-search button is clicked. The typed
 * path becomes the search root, and the field is locked while the user confirms. A confirmed
 * search runs in a new FileSearchThread that is stored as the dialog's searchThread.
 */
package talleno;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JOptionPane;

import app.library.ConfirmDialog;
import app.library.TextUtil;

final class AutoSearchButtonListener extends HoverHighlightListener
{
private AutoSearchDialog dialog;

AutoSearchButtonListener(final AutoSearchDialog dialog)
{
super();
this.dialog=dialog;
}//end constructor


@Override
public final void mouseClicked(final MouseEvent e)
{
super.mouseClicked(e);
final String target=this.dialog.textField.getText();
final File searchDirectory;
// A blank field gives a null root, which FileSearchThread replaces with the user's home directory.
if (TextUtil.isBlank(target)) searchDirectory=null;
else searchDirectory=new File(target);

this.dialog.textField.setBackground(null);
this.dialog.textField.setEditable(false);
this.dialog.textField.revalidate();
this.dialog.textField.repaint();

if (JOptionPane.OK_OPTION != ConfirmDialog.confirm("Searching in "+target+" can take a few minutes.\n Do you want to continue?", "Do you want to search?"))
	{
	//search declined: give the text field back to the user
	this.dialog.textField.setEditable(true);
	this.dialog.updateStatus();
	return;
	}

this.dialog.textField.setEditable(true);
this.dialog.textField.setText("autosearch takes a few minutes. Please wait...");

// Replacing searchThread stops earlier threads from writing their results, because each thread
// checks that it is still the dialog's current one.
this.dialog.searchThread=new FileSearchThread(this.dialog, searchDirectory);
this.dialog.searchThread.start();
this.dialog.updateStatus();
}//end instancemethod
}//end class
