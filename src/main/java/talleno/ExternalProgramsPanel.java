package talleno;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import app.library.ActionButton;
import app.library.AppPaths2;
import app.library.ConfirmDialog;
import app.library.DefaultFileChooser;
import app.library.FileUtil;
import app.library.GuiSettings;
import app.library.LinkLabel;
import app.library.MessageBox;
import app.library.PathTextField;
import app.library.ProcessRunner;
import app.library.SchematicPart;
import app.library.Settings;
import app.library.TextUtil;
import circuit.render.StringTables;

/** panel to download, select, delete and save the paths of external programs */
public final class ExternalProgramsPanel {
	private final PathTextField statusNGspice;
	private final PathTextField statusFfmpeg;

	final JTextField ngspicePathField;
	final JTextField ffmpegPathField;

	final static String FFMPEG_PATH = "external_programs"+FileUtil.separator+"FFmpeg"+FileUtil.separator+"bin"+FileUtil.separator+"ffmpeg.exe";
	final static String NGSPICE_PATH = "external_programs"+FileUtil.separator+"NGspice"+FileUtil.separator+"bin"+FileUtil.separator+"ngspice_con.exe";

	
	/**
	 * Each tool is looked up first through its link file; a NullPointerException from a missing
	 * link falls back to the bundled copy when preInit is set.
	 */
	public ExternalProgramsPanel(byte langId, boolean preInit) {
		super();
		final HoverHighlightListener simpleListener = new HoverHighlightListener();
		final Dimension prefWidth = ScrollableDialog.fieldSize;
		String path;
		{	// NGSPICE
			ngspicePathField = new PathTextField("", true);
			statusNGspice = new PathTextField("");
		
			/* show settings in GUI */
			path = null;
			try{
				path = SchematicPart.linkedProgram(AppPaths2.ngspiceLink).getAbsolutePath();
			} catch (NullPointerException npe){
				//use the bundled program
				if(preInit){
					String pathFound = findProgram(ExternalProgramsPanel.NGSPICE_PATH);
					if(!TextUtil.isBlank(pathFound)){
						path = pathFound;
					}
				}
			}

			if(path == null){
				// If no path is found, a localized placeholder text is shown in the field.
				path = StringTables.decodeText(StringTables.missingPathText, langId);
			}
			ngspicePathField.setText(path);
			ngspicePathField.setPreferredSize(prefWidth);
			ngspicePathField.setToolTipText(LocalizedTexts.shiftChars(DialogStrings.ngspicePathTips[langId]));
			statusNGspice.setPreferredSize(prefWidth);
		}

		{	// FFMPEG
			ffmpegPathField = new PathTextField("", true);
			statusFfmpeg = new PathTextField("");
			/* show settings in GUI */
			path = null;
			try{
				path = SchematicPart.linkedProgram(AppPaths2.ffmpegLink).getAbsolutePath();
			} catch (NullPointerException npe){

				//use the bundled program
				if(preInit && ProcessRunner.isWindows()){
					String pathFound = findProgram(ExternalProgramsPanel.FFMPEG_PATH);
					if(!TextUtil.isBlank(pathFound)){
						path = pathFound;
					}
				}
			}

			if(path == null){
				path = StringTables.decodeText(StringTables.missingPathText, langId);
			}
			ffmpegPathField.setText(path);
			ffmpegPathField.setPreferredSize(prefWidth);
			ffmpegPathField.setToolTipText(LocalizedTexts.shiftChars(DialogStrings.ffmpegPathTips[langId]));
			statusFfmpeg.setPreferredSize(prefWidth);
		}
	}

	public final PathTextField layoutPanel(final Container contentPane, final SpringLayout layout){

		final Dimension prefWidthLabel = ScrollableDialog.labelSize;
		final Dimension prefWidth2 = ScrollableDialog.secondarySize;
		final Dimension prefWidth3 = ScrollableDialog.buttonSize;

		String text;
		int y = 0;
		{//NGSPICE
			final SaveSelectListener panelListener = new SaveSelectListener(this);
			final JLabel labelNgSpice;
			(labelNgSpice = new JLabel("NGspice:")).setPreferredSize(prefWidthLabel);
			// y adds up the row heights by hand and sets the preferred height of the content pane
			// at the end.
			y += labelNgSpice.getPreferredSize().height + 2;
			SchematicPart.addAnchorTopLeft(labelNgSpice, contentPane, layout);

			/* download */ 
			text = "https://sourceforge.net/projects/ngspice/files/ng-spice-rework/";
			final LinkLabel label2 = new LinkLabel(text, "download");
			label2.setPreferredSize(prefWidth3);
			SchematicPart.addAnchorRightOf(label2, labelNgSpice, contentPane, layout);

			/* homepage */ 
			text = "www.ngspice.sourceforge.net";
			final LinkLabel label3 = new LinkLabel(text, "homepage");
			label3.setPreferredSize(prefWidth3);
			SchematicPart.addAnchorRightOf(label3, label2, contentPane, layout);

			final ActionButton choosePath;
			LinkLabel.styleAsPrimary((choosePath = new ActionButton("select")));
			choosePath.addMouseListener(panelListener);
			choosePath.setPreferredSize(prefWidth3);
			SchematicPart.addAnchorBelow(choosePath, labelNgSpice, contentPane, layout);

			
			final ActionButton check;
			LinkLabel.styleAsPrimary((check = new ActionButton("save")));
			check.addMouseListener(panelListener);
			check.setPreferredSize(prefWidth3);
			y += check.getPreferredSize().height;
			SchematicPart.addAnchorRightOf(check, choosePath, contentPane, layout);

			// The EAST constraint stretches the path field up to 2 pixels from the right edge of
			// the pane.
			layout.putConstraint(SpringLayout.EAST, ngspicePathField, -2, SpringLayout.EAST, contentPane);
			SchematicPart.addAnchorRightOf(ngspicePathField, check, contentPane, layout);

			y += statusNGspice.getPreferredSize().height + 2;
			SchematicPart.addAnchorBelow(statusNGspice, choosePath, contentPane, layout);
			layout.putConstraint(SpringLayout.EAST, statusNGspice, -2, SpringLayout.EAST, contentPane);

			updateStatus('n');
		}
		y += 16;

		{//FFMPEG
			final ButtonListener ffmpegListener = new ButtonListener(this);
			final JLabel labelFfmpeg;
			(labelFfmpeg = new JLabel("FFmpeg:")).setPreferredSize(prefWidthLabel);
			y += labelFfmpeg.getPreferredSize().height + 2;
			// The FFmpeg block is placed 16 pixels below the NGspice status row, matching the 16
			// added to y.
			SchematicPart.addAnchorBelowOffset(labelFfmpeg, statusNGspice, contentPane, layout, 16);

			/* download */ 
			text = "https://ffmpeg.org/download.html";
			final LinkLabel label2 = new LinkLabel(text, "download");
			label2.setPreferredSize(prefWidth3);
			SchematicPart.addAnchorRightOf(label2, labelFfmpeg, contentPane, layout);

			/* homepage */ 
			text = "https://ffmpeg.org";
			final LinkLabel label3 = new LinkLabel(text, "homepage");
			label3.setPreferredSize(prefWidth3);
			SchematicPart.addAnchorRightOf(label3, label2, contentPane, layout);
						
			final ActionButton choosePath;
			LinkLabel.styleAsPrimary((choosePath = new ActionButton("select")));
			choosePath.addMouseListener(ffmpegListener);
			choosePath.setPreferredSize(prefWidth3);
			SchematicPart.addAnchorBelow(choosePath, labelFfmpeg, contentPane, layout);

			final ActionButton check;
			LinkLabel.styleAsPrimary((check = new ActionButton("save")));
			check.addMouseListener(ffmpegListener);
			check.setPreferredSize(prefWidth3);
			y += check.getPreferredSize().height + 2;
			SchematicPart.addAnchorRightOf(check, choosePath, contentPane, layout);

			layout.putConstraint(SpringLayout.EAST, ffmpegPathField, -2, SpringLayout.EAST, contentPane);
			SchematicPart.addAnchorRightOf(ffmpegPathField, check, contentPane, layout);

			y += statusFfmpeg.getPreferredSize().height + 2;
			SchematicPart.addAnchorBelow(statusFfmpeg, choosePath, contentPane, layout);
			layout.putConstraint(SpringLayout.EAST, statusFfmpeg, -2, SpringLayout.EAST, contentPane);
			
			updateStatus('f');
		}

		contentPane.setPreferredSize(new Dimension(300, y));

		// The last component is returned so callers can anchor further rows below it.
		return statusFfmpeg;
	}

	public final boolean isProgramFound(char program){
		Color back;
		if(program == 'f') back = statusFfmpeg.getBackground();
		else if(program == 'n') back = statusNGspice.getBackground();
		else throw new IllegalArgumentException("is not okay c="+program);
		// Found or not is read back from the status colour, so it holds only while updateStatus
		// sets exactly Color.GREEN for success.
		if(back == Color.GREEN)return true;
		return false;
	}

	private String findProgram(String path){
		File programTmp;
		/** relative to the user dir */
		if((programTmp = new File(System.getProperty("user.dir") + FileUtil.separator + path)).isFile()){
			// The reference comparison works only when the caller passes the NGSPICE_PATH or
			// FFMPEG_PATH constant itself; any other path throws.
			if(path == ExternalProgramsPanel.NGSPICE_PATH || path == ExternalProgramsPanel.FFMPEG_PATH){
				if(path == ExternalProgramsPanel.NGSPICE_PATH){
					ngspicePathField.setText(programTmp.getAbsolutePath());
					// Source 's' marks a write started by this automatic lookup, while the save
					// button passes 'a'.
					setNgspicePath(programTmp.getAbsolutePath(), 's');
					updateStatus('n');
				}
				else if(path == ExternalProgramsPanel.FFMPEG_PATH){
					ffmpegPathField.setText(programTmp.getAbsolutePath());
					setFfmpegPath(programTmp.getAbsolutePath(), 's');
					updateStatus('f');
				}
				else {
					throw new IllegalArgumentException("illegal path=" +path);
				}
			} else {
				throw new IllegalArgumentException("illegal path=" +path);
			}
			return programTmp.getAbsolutePath();
		}
		return null;
	}
	final void updateStatus(char program){
		final byte lang = Settings.get(GuiSettings.guiLang);
		String programName;
		File program0;
		boolean available;
		
		PathTextField statusTmp;
		if('n' == program) {programName = ProcessRunner.isWindows()? "ngspice_con.exe": "ngspice";
		program0 = SchematicPart.linkedProgram(AppPaths2.ngspiceLink); available = SchematicPart.hasNgspice(); 
		statusTmp = statusNGspice;
		}
		else if('f' == program) {programName = ProcessRunner.isWindows()? "ffmpeg.exe": "ffmpeg"; 
		program0 = SchematicPart.linkedProgram(AppPaths2.ffmpegLink); available = SchematicPart.hasFfmpeg();
		statusTmp = statusFfmpeg;
		}
		else {
			throw new IllegalArgumentException(program+"");
		}
		

		// A linked file takes priority; the installed check is used only when no linked file
		// exists.
		if(program0 != null && program0.isFile()){
			
			// The name check is a case-insensitive suffix match, so a different executable is
			// still used but marked with the alternative colour.
			if(program0.getAbsolutePath().toLowerCase().endsWith(programName)){
				Color back;
				// A path with whitespace is marked yellow, not green, so isProgramFound reports it
				// as not found.
				if(TextUtil.containsWhitespace(program0.getAbsolutePath())){
					back = Color.YELLOW;
					statusTmp.setText("file contains whitespace, running it might fail: "+program0.getAbsolutePath());
					statusTmp.setToolTipText("please move the external folder to a directory that contains no whitespace.");
				}
				else { 
					back = Color.GREEN;
					statusTmp.setText("file has been found, and will be used: "+program0.getAbsolutePath());
					statusTmp.setToolTipText(null);
				}
				statusTmp.setBackground(back);
				statusTmp.setForeground(Color.BLACK);
			}
			else {
				final Color yellowAlt = new Color(180, 220, 50);
				statusTmp.setBackground(yellowAlt);
				statusTmp.setForeground(SchematicPart.contrastingColor(yellowAlt));

				statusTmp.setText("file has been found, and will be used, but is a different one than expected: "+program0.getAbsolutePath());
				statusTmp.setToolTipText("expected file would be " + programName);
			}
		} else {
			if(available){
				statusTmp.setBackground(Color.GREEN);
				statusTmp.setForeground(Color.BLACK);
				statusTmp.setText("needed program is installed on this computer.");
				statusTmp.setToolTipText(LocalizedTexts.shiftChars(DialogStrings.installedTips[lang]));
			} else {
				final Color red = Color.RED;
				statusTmp.setBackground(red);
				statusTmp.setForeground(SchematicPart.contrastingColor(red));

				statusTmp.setText("needed program not found. Please download and link it.");
				statusTmp.setToolTipText(LocalizedTexts.shiftChars(DialogStrings.notFoundTips[lang]));
			}
		}
	}

	final void setNgspicePath(String path, char source){
		applyPath('n', path, source);
	}
	final void setFfmpegPath(String path, char source){
		applyPath('f', path, source);
	}

	/**
 * @param  source a char representing where the action was triggered*/
	private void applyPath(char program, String path, char source){

		final File program1;
		File program0;
		String programName;
		
		JTextField textField;
		if('n' == program) {program0 = new File(AppPaths2.resolve(AppPaths2.ngspiceLink)); 
		program1 = SchematicPart.linkedProgram(AppPaths2.ngspiceLink); programName = (ProcessRunner.isWindows()? "ngspice_con.exe": "ngspice").toLowerCase().trim();
		textField = ngspicePathField;
		}
		else if('f' == program) {program0 = new File(AppPaths2.resolve(AppPaths2.ffmpegLink)); 
		program1 = SchematicPart.linkedProgram(AppPaths2.ffmpegLink); programName = (ProcessRunner.isWindows()? "ffmpeg.exe": "ffmpeg").toLowerCase().trim();
		textField = ffmpegPathField;
		}
		else throw new IllegalArgumentException("unknown prog c1" + program);
		
		final byte lang = Settings.get(GuiSettings.guiLang);
		
        /* an empty path erases the link */
		if(TextUtil.isBlank(path)){

			/* confirm erase */
			if(program0.isFile()){
				String message = "do you really want to erase the link?";
				if(program1 != null)message += program1.getAbsolutePath();
				if(ConfirmDialog.confirm(message, "confirmation to erase") == 0){
					String erase = "//you can set the path or run command  in the following line\n";
					if(! FileUtil.writeText(erase, program0, source)){
						MessageBox.show("You need to delete the text in the following file manually:"+"\n"+program0.getAbsolutePath(), "Automatic deletion failed", 0, program0);
					}
				}
			} else {
				/* nothing to do. Current state is correct */
			}
		}
		else {

			String pathCorrect = path;
			String endswith = programName;
			File pTmp = new File(FileUtil.normalizePath(pathCorrect));
			boolean success = false;
			
			/* given text is a file */
			if(pTmp.isFile()){
				success = FileUtil.writeText(pathCorrect, program0, source);
			}
			else if(pTmp.isDirectory()){
				// A directory is searched for a file whose name ends with the expected program
				// name; only the first match is written and shown.
				final List<File> programCandidateList = FileUtil.listFiles((byte)2, pTmp);
				
				File candidate; 
				for(Iterator<File> iterator = programCandidateList.iterator(); iterator.hasNext();){
					candidate = (File) iterator.next();
					if(candidate.getAbsolutePath().toLowerCase().endsWith(endswith)){
						//matching file found
						success = FileUtil.writeText(candidate.getAbsolutePath(), program0);
						textField.setText(candidate.getAbsolutePath());
						break;
					}
				}
			}
			else {
				// This prompt names NGSpice even when the FFmpeg path is being set.
				final String msg = "the given text," + path + " does not specify a valid file.\n Do you really want to set this as path to NGSpice?";
				if(ConfirmDialog.confirm(msg, "Are you sure?") == 0){
					//write option by hand
					success = FileUtil.writeText(path, program0);
				}
				//else nothing to do
			}
			// Every failed or declined write, and a directory with no match, ends in a message
			// asking for manual entry.
			if(success == false){
				String message = "Did" + " NOT write the text:"+ "\n"+path+"\n" + " into the following file:"+"\n"+program0.getAbsolutePath() +"\n but you might want to do so manually.";
				MessageBox.show(message, "Automatic writing aborted", 2, program0, 400, 200);
			}
		}
		
		// The status is refreshed in every case, also after an erase or a declined prompt.
		updateStatus(program);
 	}

	/** lets the user choose the program file and shows it in the matching text field */
	final void selectProgram(char program){
		final String toolname;
		final String path;
		final JTextField jtf;
		if('n' == program){
			toolname = "ngspice_con";
			path = ExternalProgramsPanel.NGSPICE_PATH;
			jtf = ngspicePathField;
		}
		else if('f' == program){
			toolname = "ffmpeg";
			path = ExternalProgramsPanel.FFMPEG_PATH;
			jtf = ffmpegPathField;
		}
		else throw new IllegalArgumentException("can not select param:" + program);

		final DefaultFileChooser jfc = new DefaultFileChooser();

		//pre-select the bundled program, if it exists
		File dir = null;
		try{
			dir = new File(System.getProperty("user.dir") + FileUtil.separator + path); 
			// If the bundled program exists it is pre-selected; otherwise the chooser opens in the
			// working directory.
			if(dir.isFile()){
				jfc.selectFile(dir);
			}
			/* fallback is the user directory */
			else {
				jfc.open(new File(System.getProperty("user.dir")));
			}
		} catch (Exception e1) {
			//failing to pre-select must not prevent choosing a file
			System.err.println("can not pre-select directory automatically because:\n"+e1.getMessage());
		}

		if(ProcessRunner.isWindows()) jfc.setTitle("please select " + toolname);
		else jfc.setTitle("please select " + FileUtil.toPlatformName(toolname));

		final FileChooserDialog chooser = jfc; 
		jfc.setVisible(true);

		// The result is read from the chooser after setVisible returns, so the result depends on
		// the dialog blocking until it closes.
		final File chosenFile = chooser.selectedFile;
		if(chosenFile != null){
			if(chosenFile.isFile()){
				// The choice only fills the text field; the link is written when "save" is
				// pressed.
				jtf.setText(chosenFile.getAbsolutePath());
			}
			else {
				MessageBox.show("is not a correct file:" + chosenFile.getAbsolutePath(), "can not set", 0, chosenFile);
			}
		}
		//do nothing if chooser returns null
	}
}
