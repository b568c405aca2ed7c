package talleno;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import app.library.AppState;
import app.library.FileUtil;
import app.library.MessageBox;

/**
 * <p><b>Titel:</b> FileSelectMouseListener</p>
 * <p><b>Beschreibung:</b><br>
 * Ein Listener der auf eine Pressung auf den Knopf zur Auswahl einer Datei reagiert.</p>
 * @see ModePanel
 */
final class FileSelectMouseListener implements MouseListener
{
/**Das Panel, dessen Pfadfeld hier gesetzt wird:*/
private FileSelectPanel panel;



/**
 * Konstruktor f&uuml;r einen FileSelectMouseListener
 * @param owner
 */
FileSelectMouseListener(FileSelectPanel owner){panel=owner;}



@Override
/**
 * wenn der Benutzer auf den Auswahlknopf klickt, wird der Dateien-Chooser ge&ouml;ffnet
 * und die gew&auml;hlte Datei in das Pfadfeld &uuml;bernommen
 */
public final void mouseClicked(MouseEvent e)
{
	if(e.getComponent()==panel.selectFileButton)
	{
		File initValue=null;
		try
		{
			/*Schauen ob ein Filepfad angegeben ist, falls das der Fall ist, so
			 * prüfen wir diesen ob er auf ein directory oder ein File verweist
			 * und je nach dem, setzen wir dieses directory bzw. das Parent-File*/
			File valueOfField;
			if(panel.filePathField!=null)
			{
				valueOfField=new File(panel.filePathField.getText());
				// A folder in the field is used as is, and for a file its parent folder is used.
				if(valueOfField.isDirectory())
				initValue=valueOfField;
				else if(valueOfField.isFile())
				initValue=valueOfField.getParentFile();
			}
			if(initValue==null)
			initValue=AppState.getMainProject().file.getParentFile();
			if(initValue==null&&((FileSelectPanel)FileSelectPanel.previous).filePathField.getText()!=null)
			initValue=new File(((FileSelectPanel)FileSelectPanel.previous).filePathField.getText());
		}catch(Exception ex){System.err.println(ex.getLocalizedMessage());}
		// The chooser only gets a starting folder that exists; anything else is replaced by null.
		if(initValue!=null&&initValue.isDirectory()==false)
		initValue=null;
		File file=FileUtil.chooseFile(panel.formats,initValue,
				(byte)2,(byte)5);
		// Only an existing regular file returned by the chooser replaces the path; a cancelled
		// choice leaves the field unchanged.
		if(file!=null&&file.isFile())
		{
			panel.filePathField.setText(file.getAbsolutePath());
			panel.filePathField.setForeground(Color.BLACK);
			panel.filePathField.revalidate();
			panel.filePathField.repaint();
		}}
	else MessageBox.show("unknown action");
}



@Override
public final void mouseEntered(MouseEvent e)
{
	HoverHighlightListener.highlight(e.getComponent());
}



@Override
public final void mouseExited(MouseEvent e)
{
	HoverHighlightListener.unhighlight(e.getComponent());
}



@Override
public final void mousePressed(MouseEvent e)
{}



@Override
public final void mouseReleased(MouseEvent e)
{}



}/*end class*/
