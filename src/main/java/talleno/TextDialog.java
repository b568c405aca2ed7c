package talleno;

import javax.swing.JTextArea;

/** a dialog which shows the text of a given text area; on closing, changed text may be written back to it. */
public final class TextDialog extends MessageWindow
{
String originalText;
JTextArea sourceArea;

//————————————————————————————————————————————————————————————————————————————————————————————————————

public TextDialog(final JTextArea source)
{
// Modus -1 creates the buttons but starts read-only; the save button is hidden, leaving only edit.
super(source.getText(), null, (byte)-1);
// Kept to detect on close whether the text was changed.
this.originalText=source.getText();
this.sourceArea=source;
this.setEditable(false);
this.saveButton.setVisible(false);
this.addWindowListener(new TextEditWindowListener(this));
}//end constructor

}//end of class
