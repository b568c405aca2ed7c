package talleno;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

import app.library.AppState;
import app.library.MessageBox;

/**
 * <p><b>Titel:</b> CommandListener</p>
 * <p><b>Beschreibung:</b><br>
 * ActionListener f&uuml;r die Befehle help, cancel und okay eines <code>{@link FileSelectPanel}</code>.</p>
 */
final class CommandListener implements ActionListener
{
/**
 * the panels whose commands are handled
 */
private FileSelectPanel owner,dialog;


/**
 * Konstruktor f&uuml;r einen CommandListener
 * @param owner
 * @param dialog
 */
public CommandListener(FileSelectPanel owner,FileSelectPanel dialog)
{
	this.owner=owner;
	this.dialog=dialog;
}



@Override
public final void actionPerformed(ActionEvent e)
{
	String command;
	command=e.getActionCommand();
	// Commands are matched by their exact action strings "help", "cancel" and "okay"; any other
	// string shows a message.
	if(command.contentEquals("help")) ModePanel.showHelp();
	else if(command.contentEquals("cancel")) dialog.dispose();
	else if(command.contentEquals("okay"))
	{
		File possibleFile=new File((dialog.filePathField).getText());
		// Only an existing regular file is accepted; a folder or a missing path shows the list of
		// allowed formats.
		if(possibleFile.isFile())
		{
			try
			{
				// If the SpiceSimulation constructor rejects the file, the panel stays open and
				// says why.
				AppState.setActiveView(new SpiceSimulation(dialog));
				dialog.dispose();
			}
			catch(IllegalArgumentException ex)
			{MessageBox.show("The file could not be loaded:\n"+ex, "Can not load file", JOptionPane.ERROR_MESSAGE);
			return;}
		}
		else
		{
			String availableFormats="";
			// The count is fixed at 3 to match the formats array.
			for(int i=0;i<3;i++)
			{
				availableFormats=availableFormats+"  "+owner.formats[i];
			}

			MessageBox.show("You need to select a file of the following formats:\n"+availableFormats,
					new byte[]{26,19,22,25,95,11,28,26,13,13,16,28,95,11,10,16,23,11,22,8,
							95,12,22,12,6,19,30,17,30,95,11,13,30,11,12,95,11,16,17,95,17,
							30,60},1);

			//mark the invalid path in red
			owner.filePathField.setForeground(Color.RED.darker());
			owner.filePathField.revalidate();
			owner.filePathField.repaint();
		}}
	else MessageBox.show("unknown command");
}/*end actionPeformed()*/



}/*end class*/
