package talleno;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import circuit.render.StringTables;
import app.library.GuiSettings;
import app.library.Settings;

/** this listener is added to a {@link TextDialog} in order to handle closing it (with or without writing the changed text back to its source text area). */
final class TextEditWindowListener implements WindowListener
{
private TextDialog dialog;

TextEditWindowListener(final TextDialog dialog)
{
this.dialog=dialog;
}


@Override
public void windowActivated(WindowEvent event){}

@Override
public void windowClosed(final WindowEvent event)
{
}


@Override
public void windowClosing(final WindowEvent event)
{
// Close behaviour is chosen here, before the window acts on the close, by switching the default
// close operation.
if (this.dialog.textArea.getText().contentEquals(this.dialog.originalText))
	{this.dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE); return;}//text not changed, simply close it

final byte langCode=Settings.get(GuiSettings.guiLang);
final int result=JOptionPane.showOptionDialog(null,
                           StringTables.decodeText(StringTables.unsavedChangesMessage, langCode),
													 StringTables.decodeText(StringTables.unsavedChangesTitle, langCode),
													 JOptionPane.YES_NO_CANCEL_OPTION,         // the type of buttons
	       JOptionPane.QUESTION_MESSAGE, null,         // default icon
				 null,
	       null);
// Cancel keeps the dialog open; any other result, such as closing the question itself, leaves the
// close operation as last set.
if (result==JOptionPane.CANCEL_OPTION)
	{
	this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	return;
	}
if (result==JOptionPane.YES_OPTION)
	{
	// Yes copies the edited text back to the source area before the dialog is disposed.
	this.dialog.sourceArea.setText(this.dialog.textArea.getText());
	this.dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	return;
	}
if (result==JOptionPane.NO_OPTION)
	{
	//explicitly discard changes
	this.dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	return;
	}
}//end instancemethod


@Override
public void windowDeactivated(WindowEvent event){}

@Override
public void windowDeiconified(WindowEvent event){}

@Override
public void windowIconified(WindowEvent event){}


@Override
public void windowOpened(WindowEvent event){}

}//end of class
