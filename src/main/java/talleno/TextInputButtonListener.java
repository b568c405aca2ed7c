/*
 * Closes a TextInputDialog when its okay or cancel button is clicked. Cancel first clears the text
 * field, so the entered path is discarded.
 */
package talleno;

import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class TextInputButtonListener extends HoverHighlightListener
{
private TextInputDialog dialog;

TextInputButtonListener(final TextInputDialog dialog)
{
super();
this.dialog=dialog;
}//end constructor


@Override
public final void mouseClicked(final MouseEvent e)
{
super.mouseClicked(e);
final JButton button=(JButton)e.getComponent();
// Clicks on any other component only get the inherited handling.
if (button == this.dialog.okButton) this.dialog.dispose();
else if (button == this.dialog.cancelButton)
	{
	this.dialog.textField.setText(null);
	this.dialog.dispose();
	}
}//end instancemethod

}//end class
