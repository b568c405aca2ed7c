/*
 * Builds the frame for creating a video: an output-format combo, a target path field with a select
 * button, a frames-per-second spinner, an autoscale checkbox, two fields for ffmpeg input and
 * output options, and create, cancel, help and cmd buttons. The listeners get this dialog and work
 * on its package and public fields, above all the shared extension and selectedFile. The starting
 * target file is the main project's base name plus the current extension, placed in the directory
 * of the last video output or else the configured video directory. setSelectedFile colours the
 * path field to show whether the target is usable, and refreshAutoscale forces autoscaling while
 * ".mp4" is chosen.
 */
package talleno;

import java.awt.Color;
import java.awt.Container;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import app.library.AppState;
import app.library.TextPreference;
import app.library.FileUtil;
import app.library.GuiSettings;
import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.SchematicPart;
import app.library.Session;
import app.library.Settings;
import app.library.TextUtil;
import app.library.VideoCreator;

/**
 * <p><b>Titel:</b> CreateVideoDialog</p>
 * <p><b>Beschreibung:</b><br>
 * Ein Dialogfenster zum Erstellen eines Videos mit Hilfe von ffmpeg.<br>
 * Einstellbar sind Ausgabeformat, Zieldatei, Bilder pro Sekunde, Autoskalierung
 * sowie Ein- und Ausgabeoptionen f&uuml;r ffmpeg.</p>
 */
public final class CreateVideoDialog extends JFrame
{
/**
 * Every component is placed with SpringLayout constraints relative to the content pane or to a
 * neighbour, so moving one component shifts the components chained to it.
 */
private final SpringLayout layout=new SpringLayout();
private final Container contentPane;
final PathTextField fileField;
public final PathTextField inputOptionsField,outputOptionsField;
final JComboBox formatCombo;
final JButton selectButton,createButton,cancelButton,helpButton,cmdButton;
public JSpinner fpsSpinner;
private SpinnerNumberModel fpsModel;
/**
 * Stays null until setSelectedFile is called; it is set even when the path fails the extension or
 * directory checks.
 */
public File selectedFile=null;
/**
 * The combo is built from this array, and FormatListener maps the selected index back into it, so
 * the order must stay the same for both; index 1 is ".mp4".
 */
static final String[] videoExtensions={".mov",".mp4",".mpeg",".avi",".wmv",".flv",".gif"};
/**
 * Starts at index 1, which matches formatCombo.setSelectedIndex(1); since refreshAutoscale
 * compares against ".mp4", the dialog opens with autoscale forced.
 */
public String extension=videoExtensions[1];
/**
 * Static, so it outlives the dialog and is shared by every instance; it changes only when a path
 * passes both checks in setSelectedFile.
 */
private static String selectedPath=null;
/**returns the supported video extensions*/
public static final String[] videoExtensions()
{
// Returns the shared static array itself, not a copy.
return videoExtensions;
}



/**includes the path to the last valid selected file*/
public static final String selectedPath()
{
// Stays null until some dialog has accepted a valid file.
return selectedPath;
}



public JCheckBox autoscaleBox;

/**
 * contructor for a new CreateVideoDialog
 */
@SuppressWarnings({ "rawtypes" })
public CreateVideoDialog()
{
	// Both listeners are created before any component exists, so they can rely on the fields only
	// once events arrive.
	CreateVideoMouseListener mouseListener=new CreateVideoMouseListener(this,this);
	FormatListener formatListener=new FormatListener(this);
	this.setTitle("create a "+Session.getName()+"-Video");
	this.setSize(530,270);
	this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	DialogIcons.setIcon(this);
	DialogIcons.centerOnMain(this);
	contentPane=this.getContentPane();
	contentPane.setLayout(layout);
	JLabel formatLabel=new JLabel("Output-Format:");
	contentPane.add(formatLabel);
	layout.putConstraint(SpringLayout.WEST,formatLabel,2,SpringLayout.WEST,contentPane);
	layout.putConstraint(SpringLayout.NORTH,formatLabel,2,SpringLayout.NORTH,contentPane);
	// Raw JComboBox over videoExtensions; its selected index doubles as an index into that array.
	formatCombo=new JComboBox(videoExtensions);
	formatCombo.setSelectedIndex(1);
	formatCombo.addActionListener(formatListener);
	// The tooltip is chosen from DialogStrings by the GUI language index and passed through
	// LocalizedTexts.shiftChars before display.
	formatCombo.setToolTipText(LocalizedTexts.shiftChars(DialogStrings.FORMAT_TOOLTIP[Settings.get(GuiSettings.guiLang)]));
	layout.putConstraint(SpringLayout.WEST,formatCombo,2,SpringLayout.EAST,formatLabel);
	layout.putConstraint(SpringLayout.NORTH,formatCombo,0,SpringLayout.NORTH,formatLabel);
	// Tying the label's bottom to the combo's bottom gives both the same height.
	layout.putConstraint(SpringLayout.SOUTH,formatLabel,0,SpringLayout.SOUTH,formatCombo);
	contentPane.add(formatCombo);
	selectButton=new JButton("select");
	selectButton.addMouseListener(mouseListener);
	LinkLabel.styleAsPrimary(selectButton);
	contentPane.add(selectButton);
	layout.putConstraint(SpringLayout.WEST,selectButton,0,SpringLayout.WEST,formatLabel);
	layout.putConstraint(SpringLayout.NORTH,selectButton,2,SpringLayout.SOUTH,formatCombo);
	// The field must exist before setSelectedFile at the call below writes into it; because the
	// OpenFileAction listener is attached first, that initial setText already fires its document
	// events.
	fileField=new PathTextField("",true);
	fileField.getDocument().addDocumentListener(new OpenFileAction(this));
	/*first we initialize the select-file for the (source)file-chooser dialog.
	 * If a file was selected earlier, we use this path from that file.*/
	File initialSelectFile=null;
	// Reuses the directory of the previous video output, for example a last output in /videos
	// gives /videos as the start directory.
	if(VideoCreator.outputFile()!=null)
	{
		if(VideoCreator.outputFile().isFile())
		{
			File parentDir=VideoCreator.outputFile().getParentFile();
			if(parentDir!=null&&parentDir.isDirectory()) initialSelectFile=parentDir;
		}
	}
	/*if the initialSelectFile was not investigated yet, then fall back
	 * to the configured video directory*/
	if(initialSelectFile==null)
	{
		// Fallback when there was no previous output or its parent is not a directory.
		String parentDirString=TextUtil.resolvePath(Settings.get(TextPreference.VIDEO_DIR));
		initialSelectFile=new File(parentDirString);
	}
	/*After initializing the initialSelectFile we eventually create
	 * a new selectedFile, which includes the selected target file.*/
	File newSelectedDestinationFile=null;
	// If the chosen directory does not exist, the target stays null and the field shows the prompt
	// text instead.
	if(initialSelectFile!=null&&initialSelectFile.isDirectory())
	{
		// The target name is the main project file's base name plus the current extension, so with
		// the default it ends in ".mp4".
		String mainCircuitfileName=FileUtil.baseName(
				AppState.getMainProject().file.getName());
		newSelectedDestinationFile=FileUtil.fileIn(initialSelectFile.getAbsolutePath(),mainCircuitfileName
				+extension);
	}
	setSelectedFile(newSelectedDestinationFile);
	contentPane.add(fileField);
	layout.putConstraint(SpringLayout.NORTH,fileField,0,SpringLayout.NORTH,selectButton);
	layout.putConstraint(SpringLayout.WEST,fileField,2,SpringLayout.EAST,selectButton);
	layout.putConstraint(SpringLayout.EAST,fileField,0,SpringLayout.EAST,contentPane);
	layout.putConstraint(SpringLayout.SOUTH,fileField,0,SpringLayout.SOUTH,selectButton);
	// Default 30 frames per second, range 1 to 120, step 1.
	fpsModel=new SpinnerNumberModel(30,1,120,1);
	fpsSpinner=new JSpinner(fpsModel);
	// The editor's text field is made read-only, so the value changes only through the arrows and
	// stays inside the model's bounds; a null background lets it take the parent's colour.
	JFormattedTextField txt=((JSpinner.DefaultEditor)fpsSpinner.getEditor()).getTextField();
	txt.setEditable(false);
	txt.setBackground(null);
	contentPane.add(fpsSpinner);
	layout.putConstraint(SpringLayout.NORTH,fpsSpinner,2,SpringLayout.SOUTH,fileField);
	layout.putConstraint(SpringLayout.WEST,fpsSpinner,0,SpringLayout.WEST,formatLabel);
	JLabel fpsLabel=new JLabel("images per second");
	contentPane.add(fpsLabel);
	layout.putConstraint(SpringLayout.NORTH,fpsLabel,0,SpringLayout.NORTH,fpsSpinner);
	layout.putConstraint(SpringLayout.SOUTH,fpsLabel,0,SpringLayout.SOUTH,fpsSpinner);
	layout.putConstraint(SpringLayout.WEST,fpsLabel,2,SpringLayout.EAST,fpsSpinner);
	autoscaleBox=new JCheckBox("autoscale to usual image-size");
	contentPane.add(autoscaleBox);
	// The same FormatListener handles this box; because it always ends with refreshAutoscale,
	// unticking the box while ".mp4" is chosen ticks it again at once.
	autoscaleBox.addActionListener(formatListener);
	autoscaleBox.setToolTipText(LocalizedTexts.shiftChars(DialogStrings.AUTOSCALE_TOOLTIP[Settings.get(GuiSettings.guiLang)]));
	layout.putConstraint(SpringLayout.NORTH,autoscaleBox,2,SpringLayout.SOUTH,fpsLabel);
	layout.putConstraint(SpringLayout.WEST,autoscaleBox,0,SpringLayout.WEST,formatLabel);
	///user-defined optional ffmpeg input settings:
	String optionalInputSettings=Settings.get(TextPreference.VIDEO_INPUT_OPTIONS);
	JLabel inputSettingsLabel=new JLabel("input settings:");
	inputSettingsLabel.setMinimumSize(ScrollableDialog.labelSize);
	inputSettingsLabel.setToolTipText("<html>input settings for ffmpeg."
			+"<br>When the standard settings shall be used, then you can leave this field blank."
			+"<br>See also help document, chapter \"input and output settings\".</html>");
	contentPane.add(inputSettingsLabel);
	SchematicPart.addAnchorBelow(inputSettingsLabel,autoscaleBox,contentPane,layout);
	// A non-blank stored preference fills the field; otherwise it starts empty.
	inputOptionsField=new PathTextField(!TextUtil.isBlank(optionalInputSettings)
			?optionalInputSettings:"",true);
	inputOptionsField.setToolTipText("<html>input settings for ffmpeg."
			+"<br>When the standard settings shall be used, then you can leave this field blank."
			+"<br>See also help document, chapter \"input and output settings\".</html>");
	SchematicPart.addAnchorRightOf(inputOptionsField,inputSettingsLabel,contentPane,layout);
	SchematicPart.anchorRightEdge(inputOptionsField,contentPane,layout,2);
	inputOptionsField.setPreferredSize(ScrollableDialog.fieldSize);
	// Ties the label's bottom to the field's so both rows line up.
	layout.putConstraint(SpringLayout.SOUTH,inputSettingsLabel,0,SpringLayout.SOUTH,
			inputOptionsField);
	///user-defined optional ffmpeg output settings:
	String optionalOutputSettings=Settings.get(TextPreference.VIDEO_OUTPUT_OPTIONS);
	JLabel outputSettingsLabel=new JLabel("output settings:");
	outputSettingsLabel.setMinimumSize(ScrollableDialog.labelSize);
	outputSettingsLabel.setToolTipText("<html>output settings for ffmpeg."
			+"<br>When the standard settings shall be used, then you can leave this field blank."
			+"<br>See also help document, chapter \"input and output settings\".</html>");
	contentPane.add(outputSettingsLabel);
	SchematicPart.addAnchorBelow(outputSettingsLabel,inputSettingsLabel,contentPane,layout);
	outputOptionsField=new PathTextField(!TextUtil.isBlank(optionalOutputSettings)
			?optionalOutputSettings:"",true);
	SchematicPart.addAnchorRightOf(outputOptionsField,outputSettingsLabel,contentPane,layout);
	SchematicPart.anchorRightEdge(outputOptionsField,contentPane,layout,2);
	outputOptionsField.setPreferredSize(ScrollableDialog.fieldSize);
	outputOptionsField.setToolTipText("<html>output settings for ffmpeg."
			+"<br>When the standard settings shall be used, then you can leave this field blank."
			+"<br>See also help document, chapter \"input and output settings\".</html>");
	layout.putConstraint(SpringLayout.SOUTH,outputSettingsLabel,0,SpringLayout.SOUTH,
			outputOptionsField);
	createButton=new JButton("create");
	createButton.addMouseListener(mouseListener);
	LinkLabel.styleAsPrimary(createButton);
	contentPane.add(createButton);
	// The create button sits at the bottom left, and cancel, help and cmd are chained to its right
	// in that order.
	layout.putConstraint(SpringLayout.WEST,createButton,5,SpringLayout.WEST,contentPane);
	layout.putConstraint(SpringLayout.SOUTH,createButton,0,SpringLayout.SOUTH,contentPane);
	cancelButton=new JButton("cancel");
	cancelButton.addMouseListener(mouseListener);
	LinkLabel.styleAsSecondary(cancelButton);
	contentPane.add(cancelButton);
	layout.putConstraint(SpringLayout.WEST,cancelButton,5,SpringLayout.EAST,createButton);
	layout.putConstraint(SpringLayout.NORTH,cancelButton,0,SpringLayout.NORTH,createButton);
	helpButton=new JButton("help");
	helpButton.addMouseListener(mouseListener);
	LinkLabel.styleAsSecondary(helpButton);
	contentPane.add(helpButton);
	layout.putConstraint(SpringLayout.WEST,helpButton,5,SpringLayout.EAST,cancelButton);
	layout.putConstraint(SpringLayout.NORTH,helpButton,0,SpringLayout.NORTH,cancelButton);
	cmdButton=new JButton("cmd");
	cmdButton.addMouseListener(mouseListener);
	LinkLabel.styleAsSecondary(cmdButton);
	contentPane.add(cmdButton);
	layout.putConstraint(SpringLayout.WEST,cmdButton,5,SpringLayout.EAST,helpButton);
	layout.putConstraint(SpringLayout.NORTH,cmdButton,0,SpringLayout.NORTH,helpButton);
	// Must run last, since it needs autoscaleBox to exist and reads extension.
	refreshAutoscale();}



/**
 * sets the selected file and marks the path field depending on whether the
 * extension is supported and the parent directory exists
 */
final void setSelectedFile(File selected)
{
	// Stored before any check, so an unsupported or misplaced path is still kept as the selection
	// and only marked.
	selectedFile=selected;
	if(selectedFile==null)
	{
		// Null shows a prompt in neutral colours, with no tooltip.
		fileField.setText("please select a video file");
		fileField.setToolTipText(null);
		fileField.setBackground(Color.white);
		fileField.setForeground(null);
	}
	else
	{
		/*language for the dialog*/
		byte lang=Settings.get(GuiSettings.guiLang);
		boolean correctExtension=false;
		// Lower-cased so an upper-case extension such as ".MP4" still matches the lower-case
		// entries.
		String fileExtension=FileUtil.extensionOf(selectedFile.getAbsolutePath())
				.toLowerCase();
		// Walks all seven entries of videoExtensions and stops at the first match.
		for(int i=0;i<7;i++) if(fileExtension.contentEquals(videoExtensions[i])){correctExtension=true;break;}
		if(correctExtension==false)
		{
			// The tooltip is the localized message followed by every supported extension, each
			// preceded by a space: " .mov .mp4 .mpeg .avi .wmv .flv .gif".
			String tooltip=LocalizedTexts.shiftChars(DialogStrings.UNSUPPORTED_EXTENSION[lang]);
			for(int i=0;i<7;i++)
			{
				tooltip=tooltip+" "+videoExtensions[i];
			}
			fileField.setToolTipText(tooltip);
			// Yellow warns about the path but does not clear it.
			fileField.setBackground(Color.yellow);
			// The text colour is derived from the yellow background so the path stays readable.
			fileField.setForeground
					(SchematicPart.contrastingColor(fileField.getBackground()));
		}
		else if(selectedFile.getParentFile().isDirectory()==false)
		{
			// The tooltip adds the missing parent path on a new line after the localized message.
			fileField.setToolTipText(LocalizedTexts.shiftChars(DialogStrings.MISSING_DIRECTORY[lang])+"\n"
					+selectedFile.getParent());
			fileField.setBackground(Color.yellow);
			fileField.setForeground
					(SchematicPart.contrastingColor(fileField.getBackground()));
		}
		else
		{
			fileField.setToolTipText(null);
			fileField.setBackground(Color.GREEN);
			fileField.setForeground(Color.BLACK);
			// The only place selectedPath is updated: green means the extension is supported and
			// the parent directory exists.
			selectedPath=selectedFile.getAbsolutePath();
		}}
	//now we set the path field to the result
	if(selectedFile!=null) fileField.setText(selectedFile.getAbsolutePath());
	// Revalidate and repaint so the new colours and text show at once.
	fileField.revalidate();
	fileField.repaint();
}



/**
 * selects the autoscale-box and shows it greyed out when the video format ".mp4" is chosen
 */
final void refreshAutoscale()
{
	// Only ".mp4" forces the box; every other format leaves its state as the user set it, and only
	// the colour is reset.
	if(extension.contentEquals(".mp4"))
	{
		// Ticked on every call while ".mp4" is chosen, which overrides the user's unticking.
		autoscaleBox.setSelected(true);
		/*a gray foreground shows the user that autoscaling is forced for this format*/
		autoscaleBox.setForeground(Color.GRAY);
	}
	else autoscaleBox.setForeground(null);
	autoscaleBox.revalidate();
	autoscaleBox.repaint();
}



}/*end class*/
