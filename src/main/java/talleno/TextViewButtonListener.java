/*
 * Serves the edit and save buttons of a MessageWindow. Edit toggles whether the text area is
 * editable. Save asks for a target file and writes the text there, appending it after the existing
 * lines if the file exists and the user agrees. Any other source component raises an
 * IllegalArgumentException.
 */
package talleno;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import app.library.AppPaths;
import app.library.FileUtil;
import app.library.MessageBox;
import app.library.TextUtil;

/** listener for the edit and save buttons in a {@link MessageWindow} */
final class TextViewButtonListener implements MouseListener
{
private MessageWindow dialog;

TextViewButtonListener(final MessageWindow dialog)
{
this.dialog=dialog;
}//end constructor


@Override
public final void mouseClicked(final MouseEvent event)
{
if (event.getSource() == this.dialog.editButton)
	{
	this.dialog.setEditable(!(this.dialog.textArea.isEditable()));
	return;
	}

if (event.getSource() == this.dialog.saveButton)
	{
	final String text=this.dialog.textArea.getText();
	final File target=FileUtil.askFile(".alib", false, new File(AppPaths.dataDirectory));
	// Without a chosen file, nothing is written.
	if (target == null) return;
	
	String content;
	if (target.exists() && target.isFile())
		{
		if
		 (JOptionPane.showConfirmDialog(null, "This file already exists.\nBut you can add this text to the existing file.\nDo you want to append it now?",
		                                "File already exists", JOptionPane.YES_NO_OPTION)
		 != JOptionPane.YES_OPTION) return;
		 
		LinkedList<String> lines;
		try {lines=TextUtil.readLineList(target);}
		catch (FileNotFoundException e)
			{
			MessageBox.show
				 ("an Error occured while adding text. Please add this text manually", "Error while trying to append text", JOptionPane.WARNING_MESSAGE, target);
			return;
			}
		final StringBuilder newText=new StringBuilder();
		// Each existing line is re-terminated with a newline before the new text, so a file with
		// lines a and b plus text c becomes a, newline, b, newline, c.
		for (String s : lines) {newText.append(s); newText.append("\n");}
		newText.append(text);
		content=newText.toString();
		}
	else content=text;

	// Both branches overwrite the whole file with content; appending works by writing the old
	// lines back in front of the new text.
	FileUtil.writeText(content, target);
	AppPaths.addRecent(target);
	return;
	}//else

throw new IllegalArgumentException("listener should not fire on that event");
}//end instancemethod


@Override
public final void mouseEntered(final MouseEvent event)
{
HoverHighlightListener.highlight((Component)event.getSource());
}//end instancemethod


@Override
public final void mouseExited(final MouseEvent event)
{
HoverHighlightListener.unhighlight((Component)event.getSource());
}//end instancemethod

@Override
public void mousePressed(MouseEvent event){}


@Override
public void mouseReleased(MouseEvent event){}
}//end of class
