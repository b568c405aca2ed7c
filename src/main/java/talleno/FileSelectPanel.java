package talleno;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.SchematicPart;

/**
 * <p><b>Titel:</b> FileSelectPanel</p>
 * <p><b>Beschreibung:</b><br>
 * Klasse die ein Panel f&uuml;r die benutzerdefinierte Auswahl einer Datei anbietet.<br>
 * Diese Klasse ist von <code>{@link ModePanel}</code> abgeleitet.</p>
 * @see ModePanel
 */
public final class FileSelectPanel extends ModePanel
{
/**the file extensions that can be selected*/
final String[] formats={".csv",".raw",".cir"};
/**the path of the currently selected file*/
public JTextField filePathField;
JButton selectFileButton;



/**Konstruktor f&uuml;r ein neues FileSelect Panel*/
public FileSelectPanel()
{
	setSize(new Dimension(696,400));
	FileSelectMouseListener selectListener=new FileSelectMouseListener(this);
	CommandListener commandListener=new CommandListener(this,this);
	JLabel filesLabel=new JLabel
			("<html><u>File selection:</u></html>");
	contentPanel.add(filesLabel);
	springLayout.putConstraint (SpringLayout.NORTH,filesLabel,5,SpringLayout.NORTH,contentPanel);
	springLayout.putConstraint
			(SpringLayout.WEST,filesLabel,2,SpringLayout.WEST,contentPanel);
	selectFileButton=new JButton("select file");
	LinkLabel.styleAsPrimary(selectFileButton);
	contentPanel.add(selectFileButton);
	selectFileButton.addMouseListener(selectListener);
	SchematicPart.anchorBelow
			(selectFileButton,filesLabel,springLayout,2);
	// The path of the previous panel is carried over; if there is none, or it is not a
	// FileSelectPanel, the cast or the null access throws and the prompt text is used.
	try{filePathField=new PathTextField
			(((FileSelectPanel)previous).filePathField.getText(),true);}
	catch(Exception ex)
	{filePathField=new PathTextField("please select a file",true);}
	contentPanel.add(filePathField);
	SchematicPart.anchorRightOf
			(filePathField,selectFileButton,springLayout,2);
	springLayout.putConstraint
			(SpringLayout.EAST,filePathField,0,SpringLayout.EAST,contentPanel);
	// The mode groups are placed below the button, and the dialog buttons are added after the
	// field exists, because both listeners read filePathField.
	anchorFor(selectFileButton);
	addDialogButtons(commandListener);
}



}/*ending class FileSelectPanel*/
